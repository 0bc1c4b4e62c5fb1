package com.uc.filemanager;

import java.io.File;

import unnamed.FileStore;

/**
 * Moves a cut file or folder into destPath off the UI thread, under the layout's progress dialog.
 * A name already taken in the target is left alone (result 2); a move across volumes copies, then
 * deletes the source. MainHandler gets MSG_MOVE_DONE with the result in arg1.
 */
final class FileMoveTask extends Thread {
    private final FileManagerLayout layout;
    private final File src;
    private final String destPath;

    FileMoveTask(FileManagerLayout layout, File src, String destPath) {
        this.layout = layout;
        this.src = src;
        this.destPath = destPath;
        layout.showProgressDialog();
    }

    @Override
    public void run() {
        byte result;
        File target = new File(this.destPath, this.src.getName());
        if (target.exists()) {
            result = 2;
        } else if (this.src.renameTo(target)) {
            result = 0;
        } else {
            result = FileStore.paste(this.src, this.destPath, false);
            if (result == 0) {
                FileStore.delete(this.src.getPath());
            }
        }
        this.layout.mainHandler.obtainMessage(MainHandler.MSG_MOVE_DONE, result, 0, this.destPath).sendToTarget();
    }
}
