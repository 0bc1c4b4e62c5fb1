package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.LinearLayout;

/**
 * Frame of the windows switcher; listener is told when its animation ends.
 */
public class SAnimLinearLayout extends LinearLayout {
    public Animation.AnimationListener listener;

    public SAnimLinearLayout(Context context) {
        super(context);
    }

    public SAnimLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (this.listener != null) {
            this.listener.onAnimationEnd(getAnimation());
        }
    }
}
