/*
 * Click handler that reports the center's current widget to onDeleteClick, then resets the center
 * to state 0; the listener must be set.
 */
package com.uc.browser.homepage.view;

import android.view.View;

final class WidgetCenterDeleteClickListener implements android.view.View.OnClickListener{

    private WidgetCenter center;

    WidgetCenterDeleteClickListener(WidgetCenter widgetcenter)
    {
        center = widgetcenter;
    }

    @Override
    public final void onClick(View view)
    {
        center.widgetCenterListener.onDeleteClick(center.getCurrentWidget());
        center.setState((byte)0);
    }
}
