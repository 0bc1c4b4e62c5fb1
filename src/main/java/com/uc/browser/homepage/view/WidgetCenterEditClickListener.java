/*
 * Click handler that calls the listener's onEditClick with no arguments. It expects
 * widgetCenterListener to be set before any click.
 */
package com.uc.browser.homepage.view;

import android.view.View;

final class WidgetCenterEditClickListener implements android.view.View.OnClickListener{

    private WidgetCenter center;

    WidgetCenterEditClickListener(WidgetCenter widgetcenter)
    {
        center = widgetcenter;
    }

    @Override
    public final void onClick(View view)
    {
        center.widgetCenterListener.onEditClick();
    }
}
