/*
 * Acts on a tap by type. Type 1 logs two events and sends a download-task message with the raw
 * info and first argument 1. Type 3 plays the info as audio. Any other type logs an event and
 * sends a direct download request built from the info. The dialog is dismissed in all three cases.
 */
package unnamed;

import android.view.View;

final class OptionClickListener implements View.OnClickListener {
    private DownloadHandler handler;
    private int type;
    private String[] info;
    private AlertDialogBuilder dialog;

    OptionClickListener(DownloadHandler handler, int type, String[] info, AlertDialogBuilder dialog) {
        this.handler = handler;
        this.type = type;
        this.info = info;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (this.type == 1) {
            StatsLogger.logEvent("v19");
            StatsLogger.logEvent("v26");
            Globals.messageSender.send(MessageCodes.DOWNLOAD_TASK, 1, 0, this.info);
        } else if (this.type == 3) {
            DownloadHandler.playAudio(this.info);
        } else {
            StatsLogger.logEvent("v22");
            Globals.messageSender.send(MessageCodes.DOWNLOAD_REQUEST, 0, 0, StringUtils.buildDirectRequest(this.info));
        }
        this.dialog.dismiss();
    }
}
