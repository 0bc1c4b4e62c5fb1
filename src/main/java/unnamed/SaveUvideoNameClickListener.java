/*
 * Builds a file name ending in ".uvideo" from the typed text, reloads the current browser page,
 * and starts the download, logging one event before it and one after. A null or empty field shows
 * a toast and returns early with the dialog left open.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.uc.browser.BrowserController;

final class SaveUvideoNameClickListener implements View.OnClickListener {
    private DownloadHandler handler;
    private EditText nameInput;
    private String[] info;
    private byte taskType;
    private AlertDialogBuilder dialog;

    SaveUvideoNameClickListener(DownloadHandler handler, EditText nameInput, String[] info, byte taskType, AlertDialogBuilder dialog) {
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
        String trim = null;
        try {
            // The text is trimmed, then sanitized. Any exception leaves trim null, which the check
            // below handles.
            trim = StringUtils.sanitize(this.nameInput.getText().toString().trim());
        } catch (Exception e) {
        }
        // If nothing usable remains, the name becomes "unknown", giving "unknown.uvideo".
        if (StringUtils.isEmpty(trim)) {
            trim = "unknown";
        }
        this.info[3] = trim + ".uvideo";
        BrowserController.getInstance().reloadPage();
        StatsLogger.logEvent("v40");
        this.handler.startDownload(this.info, this.taskType);
        StatsLogger.logEvent("v15");
        this.dialog.dismiss();
    }
}
