/*
 * Touch handler that, while the folder is shown, consumes every event and on release (action 1)
 * moves state 2 to 0 and 3 to 1. While the folder is hidden it returns false, so the touch falls
 * through to other handling.
 */
package com.uc.browser.homepage.view;

import android.view.MotionEvent;
import android.view.View;

final class WidgetCenterVisibilityTouchListener implements android.view.View.OnTouchListener{

    private WidgetCenter center;

    WidgetCenterVisibilityTouchListener(WidgetCenter widgetcenter)
    {
        center = widgetcenter;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        boolean flag;
        if (center.isFolderShown())
        {
            if (motionevent.getAction() == 1)
            {
                // On release, states other than 2 and 3 are left as they are.
                if (center.state == 2)
                {
                    center.setState((byte)0);
                } else
                if (center.state == 3)
                {
                    center.setState((byte)1);
                }
            }
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }
}
