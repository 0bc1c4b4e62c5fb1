/*
 * Animation callback that takes the edit layout's wrapper out of view once its hide animation
 * finishes.
 */
package com.uc.download.view;

import android.view.View;
import android.view.animation.Animation;

final class DownloadEditHideAnimationListener implements Animation.AnimationListener {
    private DownloadEditLayout editLayout;

    DownloadEditHideAnimationListener(
        DownloadEditLayout editLayout) {
        this.editLayout = editLayout;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the wrapper stops taking layout space. Doing this at the
        // end keeps the wrapper visible while the animation plays.
        this.editLayout.editWrapper.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
