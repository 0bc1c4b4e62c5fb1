/*
 * Click handler that passes its HomeWidget to that widget's own callback as the selected bookmark
 * item; callback must be set.
 */
package com.uc.browser.homepage.view;

import android.view.View;

final class HomeWidgetClickListener implements android.view.View.OnClickListener{

    private HomeWidget widget;

    HomeWidgetClickListener(HomeWidget homewidget)
    {
        widget = homewidget;
    }

    @Override
    public final void onClick(View view)
    {
        widget.callback.onWidgetSelected(widget);
    }
}
