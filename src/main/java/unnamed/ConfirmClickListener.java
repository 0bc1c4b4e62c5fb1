/*
 * On tap, logs an event chosen by the type code, sends a download request built from the info
 * array, and dismisses the dialog.
 */
package unnamed;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    private int type;
    private String[] info;
    private AlertDialogBuilder dialog;

    ConfirmClickListener(int type, String[] info, AlertDialogBuilder dialog) {
        this.type = type;
        this.info = info;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Only type 3 gets its own event; every other type logs the same one.
        if (this.type == 3) {
            StatsLogger.logEvent("dl43");
        } else {
            StatsLogger.logEvent("v25");
        }
        Globals.messageSender.send(MessageCodes.DOWNLOAD_REQUEST, 0, 0, StringUtils.buildRequest(this.info));
        this.dialog.dismiss();
    }
}
