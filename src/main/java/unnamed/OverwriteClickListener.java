package unnamed;

import android.content.DialogInterface;

/**
 * "File exists" prompt, positive button: go on with the download (its name is made unique).
 */
final class OverwriteClickListener implements DialogInterface.OnClickListener {
    private DownloadHandler handler;
    private String[] info;

    OverwriteClickListener(DownloadHandler handler, String[] info) {
        this.handler = handler;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.handler.chooseDownloadFolder(this.info, true);
    }
}
