package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

/**
 * Properties dialog, copy button: puts the address the file is downloaded from (info[5]) on the
 * clipboard.
 */
final class CopyPathClickListener implements View.OnClickListener {
    private String[] info;

    CopyPathClickListener(String[] info) {
        this.info = info;
    }

    @Override
    public final void onClick(View v) {
        if (this.info != null && this.info.length > 5) {
            ClipboardManager clipboard = (ClipboardManager) DownloadHandler.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, this.info[5]));
        }
    }
}
