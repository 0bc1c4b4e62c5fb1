package com.uc.filemanager;

/** Removes the new-folder hint when its 2 s are over. */
final class HideHintTask implements Runnable {
    private final FileManagerLayout layout;

    HideHintTask(FileManagerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        FileManagerLayout.hideHint(this.layout);
    }
}
