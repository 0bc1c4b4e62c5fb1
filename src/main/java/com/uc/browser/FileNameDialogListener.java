/*
 * Handles the confirm button of a dialog that names a new folder. It trims and checks the name,
 * then creates the folder under the chooser's current directory and refreshes the file list. Each
 * rejected name or unsuccessful creation shows a toast.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import unnamed.FileStore;
import unnamed.ResourceManager;
import unnamed.StringUtils;

final class FileNameDialogListener implements DialogInterface.OnClickListener {
    private EditText nameEdit = null;
    private Context context = null;
    private ActivityChooseFile fileChooser;

    FileNameDialogListener(ActivityChooseFile chooser, EditText edit, Context ctx) {
        this.fileChooser = chooser;
        this.nameEdit = edit;
        this.context  = ctx;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String name = nameEdit.getText().toString().trim();
        // A name is rejected when it is empty after trimming or longer than 240 bytes in the
        // default encoding. Bytes are counted, not characters, so 100 characters that take 3 bytes
        // each (300 bytes) are too long.
        if (name == null || name.length() <= 0 || name.getBytes().length > 240) {
            if (240 < name.getBytes().length) {
                Toast.makeText(fileChooser, ResourceManager.getInstance().getString(557), Toast.LENGTH_SHORT).show();
            }
            else {
                // Writing the trimmed text back clears a field that held only spaces; this path
                // does not call dismiss.
                nameEdit.setText(name);
                Toast.makeText(context, ResourceManager.getInstance().getString(142), Toast.LENGTH_SHORT).show();
            }
        }
        else {
            // createDirectory returns a status byte: 0 means success, 2 gets its own message, and
            // any other value falls through to a name check.
            byte retVal = FileStore.createDirectory(fileChooser.fileAdapter.getCurrentDir().getPath() + "/" + name);
            if (retVal == 0) {
                // The list is refreshed before the dialog is dismissed so that the new folder is
                // already listed.
                fileChooser.fileAdapter.refresh();
                dialog.dismiss();
            } else if (2 == retVal) {
                Toast.makeText(context, ResourceManager.getInstance().getString(143), Toast.LENGTH_SHORT).show();
            } else {
                // For other status codes, an invalid name shows one message and does not call
                // dismiss; a valid name shows a different message and closes the dialog.
                if (!StringUtils.isValidFileName(name.toString())) {
                    Toast.makeText(context, ResourceManager.getInstance().getString(147), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, ResourceManager.getInstance().getString(146), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        }
    }
}
