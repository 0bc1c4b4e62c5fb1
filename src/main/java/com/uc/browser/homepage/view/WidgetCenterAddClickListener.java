/*
 * Click handler that passes the center's current banner to the listener's onAddClick. Nothing
 * happens if either the listener or the current banner is null.
 */
package com.uc.browser.homepage.view;

import android.view.View;

final class WidgetCenterAddClickListener implements android.view.View.OnClickListener{

    private WidgetCenter center;

    WidgetCenterAddClickListener(WidgetCenter widgetcenter)
    {
        center = widgetcenter;
    }

    @Override
    public final void onClick(View view)
    {
        if (center.widgetCenterListener == null)
        {
            return;
        }
        if (center.currentBanner != null)
        {
            center.widgetCenterListener.onAddClick(center.currentBanner);
        }
    }
}
