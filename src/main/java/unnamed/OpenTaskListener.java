package unnamed;

import android.content.DialogInterface;

/**
 * "Already in the download list" prompt, positive button: shows the downloads page, and opens
 * the file when that task has finished.
 */
final class OpenTaskListener implements DialogInterface.OnClickListener {
    private DownloadHandler handler;
    private TaskRecord task;
    private String[] info;

    OpenTaskListener(DownloadHandler handler, TaskRecord task, String[] info) {
        this.handler = handler;
        this.task = task;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        MessageSender.send(MessageCodes.SHOW_DOWNLOAD_LAYOUT);
        if (this.task.getState() == 2) {
            this.handler.onItemChecked(this.task);
        }
    }
}
