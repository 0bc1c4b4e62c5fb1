package com.uc.browser;

import android.view.View;

/**
 * The clear button empties the field.
 */
final class SearchClearClickListener implements View.OnClickListener {
    private SearchDialog dialog;

    SearchClearClickListener(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.searchInput.setText("");
        this.dialog.searchInput.requestFocus();
    }
}
