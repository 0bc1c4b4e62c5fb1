/*
 * Clears the controller's animating flag when the fade-in animation finishes; the start and repeat
 * events do nothing.
 */
package com.uc.setting;

import android.view.animation.Animation;

/** Ends a page's fade-in: show and close requests are accepted again. */
final class PageFadeInListener implements Animation.AnimationListener {
    private final SettingController controller;

    PageFadeInListener(SettingController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // This listener touches the flag only here, so the flag keeps its earlier value for the
        // whole fade.
        this.controller.animating = false;
    }
}
