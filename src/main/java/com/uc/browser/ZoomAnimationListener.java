/*
 * Animation listener for the zoom view. When an animation ends, it detaches itself and calls
 * finishAnimation on the view; start and repeat events do nothing.
 */
package com.uc.browser;

import android.view.animation.Animation;

final class ZoomAnimationListener implements Animation.AnimationListener {
    private WebViewZoom webViewZoom = null;

    ZoomAnimationListener(WebViewZoom webViewZoom) {
        this.webViewZoom = webViewZoom;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        animation.setAnimationListener(null);
        this.webViewZoom.finishAnimation();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
