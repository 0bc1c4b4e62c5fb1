/*
 * Runnable that rebuilds the edit layout's task list when run, so a refresh can be queued instead
 * of called directly.
 */
package com.uc.download.view;

final class DownloadEditRefreshRunnable implements Runnable {
    private DownloadEditLayout editLayout;

    DownloadEditRefreshRunnable(
        DownloadEditLayout editLayout) {
        this.editLayout = editLayout;
    }

    @Override
    public final void run() {
        this.editLayout.updateTaskList();
    }
}
