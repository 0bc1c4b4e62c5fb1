/*
 * Click handler that forwards to the listener's onSettingsClick and is ignored while no listener
 * is set. It sends no view or banner along.
 */
package com.uc.browser.homepage.view;

import android.view.View;

final class WidgetCenterSettingsClickListener implements android.view.View.OnClickListener
{

    private WidgetCenter center;

    WidgetCenterSettingsClickListener(WidgetCenter widgetcenter)
    {
        center = widgetcenter;
    }

    @Override
    public final void onClick(View view)
    {
        if (center.widgetCenterListener == null)
        {
            return;
        } else
        {
            center.widgetCenterListener.onSettingsClick();
            return;
        }
    }
}
