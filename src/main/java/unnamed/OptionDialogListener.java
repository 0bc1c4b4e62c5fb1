/*
 * Type 3 plays the info as audio. Any other type sends a download-task message whose first
 * argument comes from mode, then logs mode-specific events. The dialog is dismissed in every case.
 */
package unnamed;

import android.view.View;

final class OptionDialogListener implements View.OnClickListener {
    private DownloadHandler handler;
    private int type;
    private String[] info;
    private int mode;
    private AlertDialogBuilder dialog;

    OptionDialogListener(DownloadHandler handler, int type, String[] info, int mode, AlertDialogBuilder dialog) {
        this.handler = handler;
        this.type = type;
        this.info = info;
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (this.type == 3) {
            DownloadHandler.playAudio(this.info);
        } else {
            // Mode 0 gives 1 and any other mode gives 2; for example, mode 5 also gives 2.
            int requestType = this.mode != 0 ? 2 : 1;
            Globals.messageSender.send(MessageCodes.DOWNLOAD_TASK, requestType, 0, this.info);
            if (this.mode == 0) {
                StatsLogger.logEvent("v26");
            } else {
                StatsLogger.logEvent("v27");
                StatsLogger.logEvent("v14");
            }
        }
        this.dialog.dismiss();
    }
}
