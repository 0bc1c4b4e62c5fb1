package com.uc.browser.bookmark;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

/**
 * Delayed work of the bookmark page: message 1 (sent 300 ms after a name dialog opens) brings up
 * the soft keyboard for the dialog's name field.
 */
final class BookmarkPageHandler extends Handler {
    private final BookmarkPageView page;

    BookmarkPageHandler(BookmarkPageView page) {
        super(Looper.getMainLooper());
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            InputMethodManager imm = (InputMethodManager) page.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }
}
