/*
 * Logs an event, dismisses the dialog, then adds the held tasks to the download queue and
 * refreshes the download layout when it is on screen. Nothing is added when the list or the queue
 * is null.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.List;
import java.util.Vector;

final class SaveTasksListener implements DialogInterface.OnClickListener {
    private DownloadHandler handler;
    private List tasks;

    SaveTasksListener(DownloadHandler handler, List tasks) {
        this.handler = handler;
        this.tasks = tasks;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        StatsLogger.logEvent("dl34");
        dialog.dismiss();
        if (this.tasks != null && this.handler.downloadManager.queue != null) {
            // The cast needs the held list to be a Vector.
            this.handler.downloadManager.queue.addAll((Vector) this.tasks);
            if (this.handler.downloadLayout != null && this.handler.downloadLayout.isShown()) {
                this.handler.downloadLayout.refreshAll();
            }
        }
    }
}
