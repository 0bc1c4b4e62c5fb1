/*
 * Runs on the main looper so that a FileMoveTask's worker thread can report back through it and
 * its result is then applied to views safely on the UI thread. One message forces the soft
 * keyboard open; the other closes the progress dialog, shows a toast on result 7 and lists the
 * move's target folder.
 */
package com.uc.filemanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;

import unnamed.ResourceManager;

/**
 * The file manager's UI-thread messages: 4 opens the soft keyboard for the rename dialog (old
 * Android), MSG_MOVE_DONE ends a FileMoveTask.
 */
final class MainHandler extends Handler {
    static final int MSG_SHOW_KEYBOARD = 4;
    static final int MSG_MOVE_DONE = 5;
    private final FileManagerLayout layout;

    MainHandler(FileManagerLayout layout) {
        // The main looper is bound here explicitly, so messages reach the UI thread whichever
        // thread created or posts to this handler.
        super(Looper.getMainLooper());
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_SHOW_KEYBOARD) {
            InputMethodManager imm = (InputMethodManager) this.layout.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        } else if (msg.what == MSG_MOVE_DONE) {
            // Cleared after dismissing so that a later showProgressDialog starts a new dialog.
            if (this.layout.progressDialog != null) {
                this.layout.progressDialog.dismiss();
                this.layout.progressDialog = null;
            }
            // 7: too little space, as for a copy.
            if (msg.arg1 == 7) {
                Toast.makeText(this.layout.getContext(), ResourceManager.getInstance().getString(279),
                        Toast.LENGTH_SHORT).show();
            }
            if (this.layout.adapter != null) {
                // obj is the destination path that FileMoveTask sends, so after a move the listing
                // shows the target folder, whatever the result.
                this.layout.adapter.setDirectory(new File((String) msg.obj));
            }
        }
    }
}
