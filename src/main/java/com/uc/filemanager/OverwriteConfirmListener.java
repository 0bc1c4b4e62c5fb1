package com.uc.filemanager;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

import unnamed.FileStore;
import unnamed.ResourceManager;

/** Confirms a copy that replaces a file of the same name in the target folder. */
final class OverwriteConfirmListener implements DialogInterface.OnClickListener {
    private final FileManagerLayout layout;
    private final File src;
    private final String destPath;

    OverwriteConfirmListener(FileManagerLayout layout, File src, String destPath) {
        this.layout = layout;
        this.src = src;
        this.destPath = destPath;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        byte result = FileStore.paste(this.src, this.destPath, true);
        // As for a first paste: 7 is too little space.
        if (result == 7) {
            Toast.makeText(this.layout.getContext(), ResourceManager.getInstance().getString(279), Toast.LENGTH_SHORT).show();
        }
        if (this.layout.adapter != null) {
            this.layout.adapter.setDirectory(new File(this.destPath));
        }
        dialog.dismiss();
    }
}
