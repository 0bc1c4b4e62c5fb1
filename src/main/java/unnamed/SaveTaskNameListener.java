/*
 * Handles the dialog's download button. An empty or missing name shows a long toast with string
 * 284 and leaves the dialog open. Otherwise the typed name goes into info[3], the download starts
 * with the given task type, and the dialog closes.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Download button of the preview-or-play dialog: takes the edited name and starts the download.
 */
final class SaveTaskNameListener implements View.OnClickListener {
    private DownloadHandler handler;
    private EditText nameInput;
    private String[] info;
    private int type;
    private byte taskType;
    private AlertDialogBuilder dialog;

    SaveTaskNameListener(DownloadHandler handler, EditText nameInput, String[] info, int type, byte taskType, AlertDialogBuilder dialog) {
        this.handler = handler;
        this.nameInput = nameInput;
        this.info = info;
        this.type = type;
        this.taskType = taskType;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (this.nameInput.getText() == null || StringUtils.isEmpty(this.nameInput.getText().toString())) {
            Toast.makeText(DownloadHandler.appContext, ResourceManager.getInstance().getString(284), Toast.LENGTH_LONG).show();
            return;
        }
        // info is the caller's array, stored as given, so the name written to slot 3 is what
        // startDownload receives.
        this.info[3] = this.nameInput.getText().toString();
        this.handler.startDownload(this.info, this.taskType);
        this.dialog.dismiss();
    }
}
