/*
 * Logs three events, sends the info as a download-task message with first argument 3, and
 * dismisses the dialog. Unlike the option listeners, it checks no type.
 */
package unnamed;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {
    private String[] info;
    private AlertDialogBuilder dialog;

    PlayClickListener(String[] info, AlertDialogBuilder dialog) {
        this.info = info;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        StatsLogger.logEvent("v39");
        StatsLogger.logEvent("v27");
        StatsLogger.logEvent("v14");
        Globals.messageSender.send(MessageCodes.DOWNLOAD_TASK, 3, 0, this.info);
        this.dialog.dismiss();
    }
}
