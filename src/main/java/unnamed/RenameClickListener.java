/*
 * Stores the name typed in the dialog as the file name in slot 3 of info and starts the download
 * with the held task type. A null or empty field shows a toast and returns early. That leaves the
 * dialog open and info unchanged, so the user can try again.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

final class RenameClickListener implements View.OnClickListener {
    private DownloadHandler handler;
    private EditText nameInput;
    private String[] info;
    private byte taskType;
    private AlertDialogBuilder dialog;

    RenameClickListener(DownloadHandler handler, EditText nameInput, String[] info, byte taskType, AlertDialogBuilder dialog) {
        this.handler = handler;
        this.nameInput = nameInput;
        this.info = info;
        this.taskType = taskType;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (this.nameInput.getText() == null || StringUtils.isEmpty(this.nameInput.getText().toString())) {
            Toast.makeText(DownloadHandler.appContext, ResourceManager.getInstance().getString(284), Toast.LENGTH_LONG).show();
            return;
        }
        // info is changed in place, so every holder of the same array sees the new name.
        this.info[3] = this.nameInput.getText().toString();
        this.handler.startDownload(this.info, this.taskType);
        this.dialog.dismiss();
    }
}
