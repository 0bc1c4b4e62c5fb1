/*
 * Stores the typed name in info[3] and starts the download with the held task type. A null or
 * empty field gets a toast and an early return. After the start it logs one event for category 2
 * or 3 with type 1, another for type 3, and none otherwise.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

final class RenameWithSizeClickListener implements View.OnClickListener {
    private DownloadHandler handler;
    private EditText nameInput;
    private String[] info;
    private byte taskType;
    private int category;
    private int type;
    private AlertDialogBuilder dialog;

    RenameWithSizeClickListener(DownloadHandler handler, EditText nameInput, String[] info, byte taskType, int category, int type, AlertDialogBuilder dialog) {
        this.handler = handler;
        this.nameInput = nameInput;
        this.info = info;
        this.taskType = taskType;
        this.category = category;
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (this.nameInput.getText() == null || StringUtils.isEmpty(this.nameInput.getText().toString())) {
            Toast.makeText(DownloadHandler.appContext, ResourceManager.getInstance().getString(284), Toast.LENGTH_LONG).show();
            return;
        }
        this.info[3] = this.nameInput.getText().toString();
        this.handler.startDownload(this.info, this.taskType);
        // Example: category 2 with type 3 fails this test and logs the type-3 event. Category 1
        // with type 1 logs nothing.
        if ((this.category == 2 || this.category == 3) && this.type == 1) {
            StatsLogger.logEvent("v15");
        } else if (this.type == 3) {
            StatsLogger.logEvent("dl41");
        }
        this.dialog.dismiss();
    }
}
