/*
 * Animation listener that tells the web view its animation has ended; start and repeat events do
 * nothing.
 */
package com.uc.browser;

import android.view.animation.Animation;

final class JucAnimationListener implements Animation.AnimationListener {
    private WebViewJUC viewJuc = null;

    JucAnimationListener(WebViewJUC WebViewJUC2) {
        this.viewJuc = WebViewJUC2;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The listener detaches itself first, so a later run of the same animation object does not
        // call finishAnimation through it again.
        animation.setAnimationListener(null);
        viewJuc.finishAnimation();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
