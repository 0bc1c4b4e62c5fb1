/*
 * Confirms a storage root and then continues the download flow. It dismisses the held dialog,
 * stores a download path built from rootPath, logs an event, and reopens the download options for
 * the same request with category, task type and type unchanged.
 */
package unnamed;

import android.content.DialogInterface;

import java.io.File;

final class DirectoryConfirmListener implements DialogInterface.OnClickListener {
    private DownloadHandler handler;
    private AlertDialogBuilder dialog;
    private String rootPath;
    private String[] info;
    private int category;
    private byte taskType;
    private int type;

    DirectoryConfirmListener(DownloadHandler handler, AlertDialogBuilder dialog, String rootPath, String[] info, int category, byte taskType, int type) {
        this.handler = handler;
        this.dialog = dialog;
        this.rootPath = rootPath;
        this.info = info;
        this.category = category;
        this.taskType = taskType;
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The held builder is dismissed here, not the DialogInterface passed to onClick.
        this.dialog.dismiss();
        // Example: rootPath "/sdcard" with "/" as the separator gives "/sdcard/", then the fixed
        // folder name, then "/". The trailing separator lets a file name be appended directly.
        SettingsManager.getInstance().setDownloadPath(this.rootPath + File.separator + "UCDownloads" + File.separator);
        StatsLogger.logEvent("dl45");
        this.handler.showDownloadOptionsDialog(this.info, this.category, this.taskType, this.type);
    }
}
