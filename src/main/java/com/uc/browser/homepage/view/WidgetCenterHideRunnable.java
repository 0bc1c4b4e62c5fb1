/*
 * Posted task that starts the center's folder panel hide animation through
 * animateFolderPanel(false).
 */
package com.uc.browser.homepage.view;

final class WidgetCenterHideRunnable implements Runnable{

    private WidgetCenter center;

    WidgetCenterHideRunnable(WidgetCenter widgetcenter)
    {
        center = widgetcenter;
    }

    @Override
    public final void run()
    {
        center.animateFolderPanel(false);
    }
}
