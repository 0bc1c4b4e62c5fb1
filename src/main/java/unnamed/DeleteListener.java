/*
 * Closes the clicked dialog first. It then hands the held info back to the handler's
 * download-folder choice, with false as the flag.
 */
package unnamed;

import android.content.DialogInterface;

final class DeleteListener implements DialogInterface.OnClickListener {
    private DownloadHandler handler;
    private String[] info;

    DeleteListener(DownloadHandler handler, String[] info) {
        this.handler = handler;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.handler.chooseDownloadFolder(this.info, false);
    }
}
