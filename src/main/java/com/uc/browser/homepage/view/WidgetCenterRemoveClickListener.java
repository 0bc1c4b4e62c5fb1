/*
 * Click handler that passes the center's current banner to the listener's onRemoveClick. Nothing
 * happens if either the listener or the current banner is null.
 */
package com.uc.browser.homepage.view;

import android.view.View;

final class WidgetCenterRemoveClickListener implements android.view.View.OnClickListener
{

    private WidgetCenter center;

    WidgetCenterRemoveClickListener(WidgetCenter widgetcenter)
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
            center.widgetCenterListener.onRemoveClick(center.currentBanner);
        }
    }
}
