package com.uc.browser;

import android.content.Context;
import android.widget.Toast;

/** Short notices of one screen; a new notice replaces the one still showing. */
final class Toaster {
    private final Context context;
    private Toast toast;

    Toaster(Context context) {
        this.context = context;
    }

    void showToast(String text) {
        if (this.toast != null) {
            this.toast.cancel();
        }
        this.toast = Toast.makeText(this.context, text, Toast.LENGTH_SHORT);
        this.toast.show();
    }
}
