/*
 * Validates the trimmed name, then renames the file within its own folder and refreshes the
 * listing. Each failure shows a message, and whether the dialog stays open depends on which check
 * failed.
 */
package com.uc.filemanager;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import unnamed.ResourceManager;
import unnamed.StringUtils;

/**
 * OK of the rename dialog: the name is checked as for a new folder, then the file keeps its
 * folder and takes the new name. An unchanged name just closes the dialog.
 */
final class RenameListener implements DialogInterface.OnClickListener {
    private final FileManagerLayout layout;
    private final EditText nameEdit;
    private final Context context;
    private final File file;

    RenameListener(FileManagerLayout layout, EditText nameEdit, Context context, File file) {
        this.layout = layout;
        this.nameEdit = nameEdit;
        this.context = context;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Trimming means " notes.txt " becomes "notes.txt", so stray spaces neither fail the
        // checks nor become part of the new name.
        String name = this.nameEdit.getText().toString().trim();
        // On rejection the dialog is left open, so the user can correct the text and press OK
        // again.
        if (!NewFolderConfirmListener.checkName(this.context, this.nameEdit, name)) {
            return;
        }
        if (name.equals(this.file.getName())) {
            dialog.dismiss();
            return;
        }
        File target = new File(this.file.getParentFile(), name);
        // An existing target is reported and renameTo is never tried, so the other file is not
        // replaced and the dialog stays open for another name.
        if (target.exists()) {
            Toast.makeText(this.context, ResourceManager.getInstance().getString(143), Toast.LENGTH_SHORT).show();
        } else if (this.file.renameTo(target)) {
            if (this.layout.adapter != null) {
                this.layout.adapter.refresh();
            }
            dialog.dismiss();
        } else if (!StringUtils.isValidFileName(name)) {
            Toast.makeText(this.context, ResourceManager.getInstance().getString(147), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.context, ResourceManager.getInstance().getString(146), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }
}
