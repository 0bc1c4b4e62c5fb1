/*
 * Checks the name typed into the rename dialog when its positive button is pressed. When the name
 * differs from the old one and no file of that name exists in the directory, it renames the task
 * through the download manager and refreshes the list.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

/**
 * Rename dialog of a finished download, positive button: renames its file and record.
 */
final class RenameTaskListener implements DialogInterface.OnClickListener {
    private DownloadHandler handler;
    private EditText nameInput;
    private String oldName;
    private String directory;
    private TaskRecord task;

    RenameTaskListener(DownloadHandler handler, EditText nameInput, String oldName, String directory, TaskRecord task) {
        this.handler = handler;
        this.nameInput = nameInput;
        this.oldName = oldName;
        this.directory = directory;
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Surrounding spaces are trimmed, so a name of spaces only counts as empty.
        String name = this.nameInput.getText() == null ? "" : this.nameInput.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(DownloadHandler.appContext, ResourceManager.getInstance().getString(284), Toast.LENGTH_LONG).show();
            // Returning before dismiss leaves the dialog open for another try.
            return;
        }
        if (!name.equals(this.oldName)) {
            // The path is the directory string followed directly by the name, so the directory
            // must end with a separator.
            if (new File(this.directory + name).exists()) {
                Toast.makeText(DownloadHandler.appContext, ResourceManager.getInstance().getString(506), Toast.LENGTH_LONG).show();
                return;
            }
            this.handler.downloadManager.renameTask(this.task, name);
            if (this.handler.downloadLayout != null) {
                this.handler.downloadLayout.refreshAll();
            }
        }
        // An unchanged name only closes the dialog.
        dialog.dismiss();
    }
}
