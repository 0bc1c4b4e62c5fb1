/*
 * Opens a downloaded file from a dialog button. Files named .apk go to the package installer
 * through a VIEW intent with a file URI. Any other name, or a null one, goes to a generic opener
 * with a MIME type resolved from the name. The dialog is dismissed either way.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenFileListener implements DialogInterface.OnClickListener {
    private String fileName;
    private String directory;

    OpenFileListener(String fileName, String directory) {
        this.fileName = fileName;
        this.directory = directory;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The extension check ignores case, so "App.APK" also takes the installer path.
        if (this.fileName == null || !this.fileName.toLowerCase().endsWith(".apk")) {
            Context context = DownloadHandler.appContext;
            FileIconResolver.openFile(this.directory + this.fileName, FileIconResolver.resolveMimeType(this.fileName));
        } else {
            Intent intent2 = new Intent("android.intent.action.VIEW");
            // A new task, because the activity starts from an application context.
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.setDataAndType(Uri.parse("file://" + this.directory + this.fileName), "application/vnd.android.package-archive");
            try {
                // Any exception from starting the activity is caught, so the dismiss below still
                // runs.
                DownloadHandler.appContext.startActivity(intent2);
            } catch (Exception e2) {
            }
        }
        dialog.dismiss();
    }
}
