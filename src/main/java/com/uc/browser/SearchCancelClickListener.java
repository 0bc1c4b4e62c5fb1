package com.uc.browser;

import android.view.View;

/**
 * The cancel text closes the search dialog.
 */
final class SearchCancelClickListener implements View.OnClickListener {
    private SearchDialog dialog;

    SearchCancelClickListener(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.hide();
    }
}
