/*
 * Checks a new file name from the dialog and, if it passes, renames the local resource and starts
 * the download. The typed text is trimmed, and the current info[3] is used only when the field
 * returns no text at all. Each failure shows its own toast and leaves the dialog open; only
 * success dismisses it.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;
import android.widget.Toast;

final class RenameDialogListener implements DialogInterface.OnClickListener {
    private DownloadHandler handler;
    private EditText nameInput;
    private String[] info;
    private String directory;
    private String[] taskInfo;

    RenameDialogListener(DownloadHandler handler, EditText nameInput, String[] info, String directory, String[] taskInfo) {
        this.handler = handler;
        this.nameInput = nameInput;
        this.info = info;
        this.directory = directory;
        this.taskInfo = taskInfo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Editable text = this.nameInput.getText();
        String charSequence = text != null ? text.toString() : null;
        if (charSequence == null) {
            charSequence = this.info[3];
        }
        String trim = charSequence != null ? charSequence.trim() : null;
        // Text made only of spaces trims to empty and is rejected; for example, "  " fails here.
        if (trim == null || trim.length() == 0) {
            Toast.makeText(DownloadHandler.appContext, ResourceManager.getInstance().getString(284), Toast.LENGTH_LONG).show();
        } else {
            // info[3] is set before the checks below, so a name rejected later still stays in the
            // array.
            this.info[3] = trim;
            if (!DownloadHandler.canCreateFile(this.info[3])) {
                Toast.makeText(DownloadHandler.appContext, ResourceManager.getInstance().getString(333), Toast.LENGTH_LONG).show();
            } else if (!DownloadHandler.fileExistsIn(this.directory, this.info[3]) || DownloadHandler.isLocalResourceRequest(this.taskInfo)) {
                dialog.dismiss();
                DownloadHandler.renameLocalResource(this.taskInfo, this.info[3], this.directory);
                // Task type 0 is always used on this path, whatever the original request had.
                this.handler.startDownload(this.info, (byte) 0);
            } else {
                Toast.makeText(DownloadHandler.appContext, ResourceManager.getInstance().getString(506), Toast.LENGTH_LONG).show();
            }
        }
    }
}
