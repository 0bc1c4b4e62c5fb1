package com.uc.browser;

import android.view.View;

/**
 * A tap on an engine of the grid makes it the engine of the current category and closes the grid.
 */
final class EngineClickListener implements View.OnClickListener {
    private SearchDialog dialog;

    EngineClickListener(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.selectEngine(this.dialog.indexOfEngine(view));
        this.dialog.hideEngineList();
    }
}
