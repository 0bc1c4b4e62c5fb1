/*
 * Reads the typed file name into info[3], logs an event, starts the download with the held task
 * type, and dismisses the dialog. A null or empty field shows a toast and returns before anything
 * changes, so the dialog stays up.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

final class SaveNameClickListener implements View.OnClickListener {
    private DownloadHandler handler;
    private EditText nameInput;
    private String[] info;
    private byte taskType;
    private AlertDialogBuilder dialog;

    SaveNameClickListener(DownloadHandler handler, EditText nameInput, String[] info, byte taskType, AlertDialogBuilder dialog) {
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
        this.info[3] = this.nameInput.getText().toString();
        // The event is logged before startDownload, so it is recorded even if startDownload
        // throws.
        StatsLogger.logEvent("v24");
        this.handler.startDownload(this.info, this.taskType);
        this.dialog.dismiss();
    }
}
