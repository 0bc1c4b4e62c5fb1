/*
 * Posted task that starts the center's folder panel show animation through
 * animateFolderPanel(true).
 */
package com.uc.browser.homepage.view;

final class WidgetCenterShowRunnable implements Runnable{

    private WidgetCenter center;

    WidgetCenterShowRunnable(WidgetCenter widgetcenter)
    {
        center = widgetcenter;
    }

    @Override
    public final void run()
    {
        center.animateFolderPanel(true);
    }
}
