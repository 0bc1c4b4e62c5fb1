/*
 * Adds a held list of tasks to the download queue, passing the checkbox state as a flag, then logs
 * an event and dismisses the dialog. The event depends on whether the download layout is on screen
 * and whether the box is checked. A shown layout is also refreshed so the added tasks appear.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

import java.util.List;
import java.util.Vector;

final class CheckBoxSaveListener implements DialogInterface.OnClickListener {
    private DownloadHandler handler;
    private List tasks;
    private CheckBox checkBox;

    CheckBoxSaveListener(DownloadHandler handler, List tasks, CheckBox checkBox) {
        this.handler = handler;
        this.tasks = tasks;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.handler.downloadManager.queue != null) {
            // The cast needs the held list to be a Vector; any other List type throws here.
            this.handler.downloadManager.queue.addAllWithFlag((Vector) this.tasks, this.checkBox.isChecked());
        }
        if (this.handler.downloadLayout != null) {
            if (this.handler.downloadLayout.isShown()) {
                if (this.checkBox.isChecked()) {
                    StatsLogger.logEvent("dl33");
                } else {
                    StatsLogger.logEvent("dl32");
                }
                this.handler.downloadLayout.refreshAll();
            } else if (this.checkBox.isChecked()) {
                StatsLogger.logEvent("dl38");
            } else {
                StatsLogger.logEvent("dl37");
            }
        }
        dialog.dismiss();
    }
}
