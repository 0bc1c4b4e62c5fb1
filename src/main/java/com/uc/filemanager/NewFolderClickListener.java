/*
 * Asks FileManagerLayout for a new-folder dialog, using the layout's own context, on every click
 * and shows it right away.
 */
package com.uc.filemanager;

import android.view.View;

/** The new-folder button opens the folder-name dialog. */
final class NewFolderClickListener implements View.OnClickListener {
    private final FileManagerLayout layout;

    NewFolderClickListener(FileManagerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        FileManagerLayout.createNewFolderDialog(this.layout, this.layout.getContext()).show();
    }
}
