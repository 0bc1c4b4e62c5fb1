/*
 * Finishes a show or hide animation of the center's folder panel by setting the panel's visibility
 * and stepping the center's state.
 */
package com.uc.browser.homepage.view;

import android.view.animation.Animation;

final class WidgetCenterAnimationListener implements android.view.animation.Animation.AnimationListener {
    private WidgetCenter center;
    private boolean show;

    WidgetCenterAnimationListener(WidgetCenter widgetcenter, boolean flag)
    {
        center = widgetcenter;
        show = flag;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        boolean flag = show;
        if (flag)
        {
            center.folderPanel.setVisibility(0);
            // When showing ends, state 0 becomes 2 and state 1 becomes 3. Only the 1-to-3 path
            // refreshes the widgets and calls onShow, and any other state is left unchanged.
            if (center.state == 0)
            {
                center.state = 2;
            } else
            if (center.state == 1)
            {
                center.state = 3;
                center.folderPanel.refreshWidgets();
                center.widgetView.onShow();
            }
        } else
        {
            center.folderPanel.setVisibility(4);
            // When hiding ends, 2 becomes 0 and 3 becomes 1. cancelDrag and finishHide then run on
            // every hide end, whatever the state was.
            if (center.state == 2)
            {
                center.state = 0;
            } else
            if (center.state == 3)
            {
                center.state = 1;
            }
            center.folderPanel.cancelDrag();
            WidgetCenter.finishHide(center);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
}
