package com.uc.browser;

import android.view.View;

/**
 * The engine icon left of the field opens the engine grid, or closes it when open.
 */
final class EngineIconClickListener implements View.OnClickListener {
    private SearchDialog dialog;

    EngineIconClickListener(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (!this.dialog.hideEngineList()) {
            this.dialog.showEngineList();
        }
    }
}
