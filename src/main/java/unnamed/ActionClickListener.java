/*
 * Handles a tap in a download dialog. It logs an event picked by the type code, sends a download
 * request built from the info array through the global message sender, and then dismisses the
 * dialog.
 */
package unnamed;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    private int type;
    private String[] info;
    private AlertDialogBuilder dialog;

    ActionClickListener(int type, String[] info, AlertDialogBuilder dialog) {
        this.type = type;
        this.info = info;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Types 1 and 2 each have their own event. Every other value, 3 included, falls through to
        // the last event.
        if (this.type == 1) {
            StatsLogger.logEvent("v20");
        } else if (this.type == 2) {
            StatsLogger.logEvent("v23");
        } else {
            StatsLogger.logEvent("dl43");
        }
        Globals.messageSender.send(MessageCodes.DOWNLOAD_REQUEST, 0, 0, StringUtils.buildRequest(this.info));
        this.dialog.dismiss();
    }
}
