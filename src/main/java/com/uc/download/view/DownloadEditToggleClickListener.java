/*
 * Switches the edit layout between all-selected and not. When everything is selected it exits edit
 * mode; otherwise it enters edit mode with every item.
 */
package com.uc.download.view;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;

final class DownloadEditToggleClickListener implements View.OnClickListener {
    private DownloadEditLayout editLayout;

    DownloadEditToggleClickListener(DownloadEditLayout editLayout) {
        this.editLayout = editLayout;
    }

    @Override
    public final void onClick(View v) {
        // The wrapper's animation is only checked above API level 7.
        if (Build.VERSION.SDK_INT > 7) {
            Animation hideAnimation = this.editLayout.editWrapper.getAnimation();
            // An animation that has started but not ended, on a wrapper that is not visible, is
            // cancelled before the mode changes.
            if (hideAnimation != null && hideAnimation.hasStarted() && !hideAnimation.hasEnded()) {
                if (this.editLayout.editWrapper.getVisibility() != View.VISIBLE) {
                    hideAnimation.cancel();
                }
            }
        }
        if (this.editLayout.allSelected) {
            this.editLayout.exitEditMode();
        } else {
            this.editLayout.enterEditModeWithAll();
        }
    }
}
