package com.uc.setting;

import android.view.ViewGroup;
import android.view.animation.Animation;

import unnamed.SettingsManager;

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
        ViewGroup parent = page != null && page.getParent() instanceof ViewGroup ? (ViewGroup) page.getParent() : null;
        if (parent != null) {
            parent.removeView(page);
        }
        if (this.controller.pageStack != null && !this.controller.pageStack.isEmpty()) {
            this.controller.currentPage = (SettingScreenPageView) this.controller.pageStack.pop();
            this.controller.currentPage.requestFocus();
        } else {
            // Nothing left to return to (last page, or CLOSE_ALL_SETTINGS emptied the stack): the
            // pages still under this one go too, and the browser takes the changed settings.
            this.controller.currentPage = null;
            SettingsManager.getInstance().apply();
            for (int i = parent == null ? -1 : parent.getChildCount() - 1; i >= 0; i--) {
                if (parent.getChildAt(i) instanceof SettingScreenPageView) {
                    parent.removeViewAt(i);
                }
            }
        }
        this.controller.animating = false;
    }
}
