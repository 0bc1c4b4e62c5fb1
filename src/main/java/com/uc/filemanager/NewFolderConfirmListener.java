/*
 * Trims the typed name, validates it with checkName and asks FileStore to create it under the
 * adapter's current folder. The result code selects the outcome: 0 refreshes the listing and
 * closes the dialog, 2 shows a toast, and any other code shows one of two toasts depending on
 * StringUtils.isValidFileName, closing the dialog only in the second case.
 */
package com.uc.filemanager;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import unnamed.FileStore;
import unnamed.ResourceManager;
import unnamed.StringUtils;

/**
 * OK of the file manager's new-folder dialog: checks the name as the chooser's new-folder dialog
 * does (FileNameDialogListener) and creates the folder in the listed directory.
 */
final class NewFolderConfirmListener implements DialogInterface.OnClickListener {
    private final FileManagerLayout layout;
    private final EditText nameEdit;
    private final Context context;

    NewFolderConfirmListener(FileManagerLayout layout, EditText nameEdit, Context context) {
        this.layout = layout;
        this.nameEdit = nameEdit;
        this.context = context;
    }

    /** 142 empty name, 557 over 240 bytes; the dialog stays open for both. */
    static boolean checkName(Context context, EditText edit, String name) {
        if (name.length() == 0) {
            // Writes the trimmed, now empty, text back so that a name typed as only spaces is
            // cleared from the field.
            edit.setText(name);
            Toast.makeText(context, ResourceManager.getInstance().getString(142), Toast.LENGTH_SHORT).show();
            return false;
        }
        // The limit is in bytes of the default encoding, not characters, e.g. 100 characters of
        // three bytes each make 300 bytes and are rejected.
        if (name.getBytes().length > 240) {
            Toast.makeText(context, ResourceManager.getInstance().getString(557), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = this.nameEdit.getText().toString().trim();
        // Without an adapter there is no current folder, so nothing is created.
        if (!checkName(this.context, this.nameEdit, name) || this.layout.adapter == null) {
            return;
        }
        byte result = FileStore.createDirectory(this.layout.adapter.getCurrentDir().getPath() + "/" + name);
        if (result == 0) {
            this.layout.adapter.refresh();
            dialog.dismiss();
        } else if (result == 2) {
            Toast.makeText(this.context, ResourceManager.getInstance().getString(143), Toast.LENGTH_SHORT).show();
        } else if (!StringUtils.isValidFileName(name)) {
            Toast.makeText(this.context, ResourceManager.getInstance().getString(147), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.context, ResourceManager.getInstance().getString(146), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }
}
