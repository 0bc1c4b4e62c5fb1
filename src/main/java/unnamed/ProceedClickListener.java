/*
 * Dismisses the clicked dialog, then opens the download options dialog for the same request,
 * passing category, task type and type through unchanged. DirectoryConfirmListener ends in the
 * same call, but this listener stores no path and logs nothing.
 */
package unnamed;

import android.content.DialogInterface;

final class ProceedClickListener implements DialogInterface.OnClickListener {
    private DownloadHandler handler;
    private String[] info;
    private int category;
    private byte taskType;
    private int type;

    ProceedClickListener(DownloadHandler handler, String[] info, int category, byte taskType, int type) {
        this.handler = handler;
        this.info = info;
        this.category = category;
        this.taskType = taskType;
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.handler.showDownloadOptionsDialog(this.info, this.category, this.taskType, this.type);
    }
}
