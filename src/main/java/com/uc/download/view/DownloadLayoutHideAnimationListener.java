/*
 * Animation callback that hides the download layout's task select panel once its hide animation
 * ends.
 */
package com.uc.download.view;

import android.view.animation.Animation;

final class DownloadLayoutHideAnimationListener implements Animation.AnimationListener {
    private DownloadLayout layout;

    DownloadLayoutHideAnimationListener(DownloadLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // 8 is View.GONE, so the panel also stops taking layout space. The start and repeat
        // callbacks need no action.
        this.layout.taskSelectLayout.setVisibility(8);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
