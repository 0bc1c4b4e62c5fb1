/*
 * Key listener on each engine cell of the grid: a down of centre or enter selects the focused
 * engine and closes the grid, and back only closes it.
 */
package com.uc.browser;

import android.view.KeyEvent;
import android.view.View;

/**
 * Centre/enter on a focused engine picks it; back closes the grid.
 */
final class EngineKeyListener implements View.OnKeyListener {
    private SearchDialog dialog;

    EngineKeyListener(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Up events are never consumed here, so only one selection happens per press.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            this.dialog.selectEngine(this.dialog.indexOfEngine(view));
            this.dialog.hideEngineList();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns hideEngineList's result, so when that reports false the back key is left for
            // the default handling.
            return this.dialog.hideEngineList();
        }
        return false;
    }
}
