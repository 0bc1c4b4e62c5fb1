/*
 * Dismisses the delete dialog, whichever button was pressed, so the long-pressed file is kept and
 * the listing is left as it is.
 */
package com.uc.filemanager;

import android.content.DialogInterface;

/** Closes the file manager's dialog and changes nothing. */
final class DeleteCancelListener implements DialogInterface.OnClickListener {
    private final FileManagerLayout layout;

    DeleteCancelListener(FileManagerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
