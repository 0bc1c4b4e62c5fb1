/*
 * Runnable that hides the owner's tip bubble by setting tipsLayout to GONE; when the owner has no
 * tipsLayout it does nothing.
 */
package com.uc.browser;

import android.view.View;

/**
 * Takes the page-top button's tip bubble away.
 */
final class DelayedHideTask implements Runnable {
    private PageTopBottomButton owner;

    DelayedHideTask(PageTopBottomButton owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.tipsLayout != null) {
            this.owner.tipsLayout.setVisibility(View.GONE);
        }
    }
}
