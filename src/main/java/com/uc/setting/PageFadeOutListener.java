package com.uc.setting;

import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Ends a page's fade-out: the page is removed and the page under it, if any, becomes current.
 */
final class PageFadeOutListener implements Animation.AnimationListener {
    private final SettingController controller;

    PageFadeOutListener(SettingController controller) {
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
        SettingScreenPageView page = this.controller.currentPage;
        if (page != null && page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        if (this.controller.pageStack != null && !this.controller.pageStack.isEmpty()) {
            this.controller.currentPage = (SettingScreenPageView) this.controller.pageStack.pop();
            this.controller.currentPage.requestFocus();
        } else {
            this.controller.currentPage = null;
        }
        this.controller.animating = false;
    }
}
