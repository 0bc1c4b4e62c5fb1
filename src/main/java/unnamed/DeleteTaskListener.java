/*
 * Dialog button handler that closes the dialog first and then removes the given task from the
 * download engine, passing true as the force flag.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Confirms stopping a running download that cannot be resumed.
 */
final class DeleteTaskListener implements DialogInterface.OnClickListener {
    private DownloadHandler handler;
    private TaskRecord task;

    DeleteTaskListener(DownloadHandler handler, TaskRecord task) {
        this.handler = handler;
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.handler.downloadManager.cancelTask(this.task, true);
    }
}
