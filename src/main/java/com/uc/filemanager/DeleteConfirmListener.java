/*
 * Deletes the layout's selected item through FileStore, then lists the current folder again so the
 * deleted row disappears.
 */
package com.uc.filemanager;

import android.content.DialogInterface;

import unnamed.FileStore;

/** Confirms deleting the long-pressed file or folder (a folder with all it holds). */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final FileManagerLayout layout;

    DeleteConfirmListener(FileManagerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileItem item = this.layout.selectedItem;
        // No selection, or the up row (which has no file), deletes nothing, but the dialog is
        // still dismissed.
        if (item != null && item.file != null) {
            FileStore.delete(item.file.getPath());
            if (this.layout.adapter != null) {
                this.layout.adapter.refresh();
            }
        }
        dialog.dismiss();
    }
}
