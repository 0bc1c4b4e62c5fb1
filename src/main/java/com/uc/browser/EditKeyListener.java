/*
 * Key listener on the search field: Enter or D-pad centre submits the typed text, and every other
 * key is passed on.
 */
package com.uc.browser;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter in the field submits the typed text.
 */
final class EditKeyListener implements View.OnKeyListener {
    private SearchDialog dialog;

    EditKeyListener(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the down event submits, so the matching up does not submit a second time.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            this.dialog.submitTyped();
            // The key is consumed so the field does not handle Enter itself.
            return true;
        }
        return false;
    }
}
