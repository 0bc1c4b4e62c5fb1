/*
 * Editor-action listener: the keyboard's action button or Enter submits the typed text once, and
 * every call is consumed.
 */
package com.uc.browser;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's search/go action (or enter) submits the typed text.
 */
final class EditorActionListener implements TextView.OnEditorActionListener {
    private SearchDialog dialog;

    EditorActionListener(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Enter from a hardware key arrives as both down and up; the up is swallowed without
        // submitting. An IME button gives a null event and submits.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        this.dialog.submitTyped();
        return true;
    }
}
