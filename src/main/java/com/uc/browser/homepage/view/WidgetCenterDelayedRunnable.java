/*
 * Delayed task that removes any pending posts of itself from the center's handler, then calls
 * hideNewArrived.
 */
package com.uc.browser.homepage.view;

final class WidgetCenterDelayedRunnable implements Runnable{

    private WidgetCenter center;

    WidgetCenterDelayedRunnable(WidgetCenter widgetcenter)
    {
        center = widgetcenter;
    }

    @Override
    public final void run()
    {
        center.handler.removeCallbacks(this);
        center.hideNewArrived();
    }
}
