/*
 * Click listener that hides the guide layout with a fade-out animation, using the controller's
 * shared app context and view animator. A new animation is loaded from resources on every click.
 */
package com.uc.browser;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.uc.browser.tr.R;

final class SpeedModeGuideDismissListener implements View.OnClickListener {
    private SpeedModeGuideLayout guideLayout;

    SpeedModeGuideDismissListener(SpeedModeGuideLayout guideLayout) {
        this.guideLayout = guideLayout;
    }

    @Override
    public final void onClick(View v) {
        Animation animation = AnimationUtils.loadAnimation(BrowserController.appContext, R.anim.fade_out_settingview);
        BrowserController.viewAnimator.hideWithAnimation(this.guideLayout, animation);
    }
}
