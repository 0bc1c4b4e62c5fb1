package com.uc.browser;

import android.view.View;

/**
 * Ends a hide: the dialog goes away, its views are put back for the next show and hiding ends.
 */
final class HideRunnable implements Runnable {
    private SearchDialog dialog;

    HideRunnable(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.updateSoftInput(2);
        this.dialog.dismiss();
        this.dialog.suggestionList.setVisibility(View.VISIBLE);
        this.dialog.searchInput.setVisibility(View.VISIBLE);
        if (this.dialog.engineIconLayout != null) {
            this.dialog.engineIconLayout.clearAnimation();
        }
        this.dialog.tabContainer.clearAnimation();
        this.dialog.hiding = false;
    }
}
