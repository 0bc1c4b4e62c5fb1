package com.uc.browser;

import android.view.View;

/**
 * A tap on the field closes the engine grid (which brings the keyboard back).
 */
final class EditClickListener implements View.OnClickListener {
    private SearchDialog dialog;

    EditClickListener(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.hideEngineList();
    }
}
