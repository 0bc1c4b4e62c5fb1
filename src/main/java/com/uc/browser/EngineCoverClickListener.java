package com.uc.browser;

import android.view.View;

/**
 * A tap on the cover around the engine grid closes the grid.
 */
final class EngineCoverClickListener implements View.OnClickListener {
    private SearchDialog dialog;

    EngineCoverClickListener(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.hideEngineList();
    }
}
