/*
 * Runnable that opens the system's input method picker, using the context it was built with; it
 * does nothing when the service is unavailable.
 */
package com.uc.browser;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens the system input method picker.
 */
final class InputMethodRunnable implements Runnable {
    private Context context;

    InputMethodRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, so the picker is shown only when the manager exists.
        if (imm != null) {
            imm.showInputMethodPicker();
        }
    }
}
