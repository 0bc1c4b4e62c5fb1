/*
 * Posted task that rebuilds the center's top bar and then its done button, in that order.
 */
package com.uc.browser.homepage.view;

final class WidgetCenterRefreshRunnable implements Runnable{

    private WidgetCenter center;

    WidgetCenterRefreshRunnable(WidgetCenter widgetcenter)
    {
        center = widgetcenter;
    }

    @Override
    public final void run()
    {
        center.createTopBar();
        center.createDoneButton();
    }
}
