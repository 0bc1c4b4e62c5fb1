package com.uc.filemanager;

import android.view.View;

/** A long press on the new-folder button shows what it does for 2 s. */
final class NewFolderLongClickListener implements View.OnLongClickListener {
    private final FileManagerLayout layout;

    NewFolderLongClickListener(FileManagerLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onLongClick(View view) {
        FileManagerLayout.showHint(this.layout);
        return true;
    }
}
