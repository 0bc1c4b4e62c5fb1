/*
 * After dismissing the held dialog and logging an event, it opens the task's referrer when that
 * referrer is usable. Otherwise it opens a search for the task's file name. Either way the
 * download layout is then hidden.
 */
package unnamed;

import android.content.DialogInterface;

final class ReDownloadListener implements DialogInterface.OnClickListener {
    private DownloadHandler handler;
    private AlertDialogBuilder dialog;
    private TaskRecord task;

    ReDownloadListener(DownloadHandler handler, AlertDialogBuilder dialog, TaskRecord task) {
        this.handler = handler;
        this.dialog = dialog;
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
        StatsLogger.logEvent("dl50");
        // A blank referrer or the literal "ext:waiting" counts as no referrer and leads to the
        // search branch.
        if (StringUtils.isNonBlank(this.task.getReferrer()) && !this.task.getReferrer().equals("ext:waiting")) {
            Globals.messageSender.send(MessageCodes.OPEN_URL, -1, -1, this.task.getReferrer());
            this.handler.hideDownloadLayout();
        } else {
            String buildSearchUrl = SearchConfig.getInstance().buildSearchUrl(this.task.getFileName());
            Globals.messageSender.send(MessageCodes.OPEN_URL, 0, 0, buildSearchUrl);
            this.handler.hideDownloadLayout();
        }
    }
}
