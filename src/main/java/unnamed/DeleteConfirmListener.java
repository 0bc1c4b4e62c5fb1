package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

import java.util.Vector;

/**
 * Trash dialog, positive button: removes every task of the list shown (all, downloading or
 * downloaded), with their files when the box is checked.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private DownloadHandler handler;
    private CheckBox checkBox;

    DeleteConfirmListener(DownloadHandler handler, CheckBox checkBox) {
        this.handler = handler;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DownloadManagerWrapper manager = this.handler.downloadManager;
        int mode = this.handler.downloadLayout.getMode();
        Vector tasks = mode == 2 ? manager.getDownloadingTasks()
                : (mode == 3 ? manager.getDownloadedTasks() : manager.getAllTasks());
        manager.queue.addAllWithFlag(tasks, this.checkBox.isChecked());
        this.handler.downloadLayout.refreshAll();
        dialog.dismiss();
    }
}
