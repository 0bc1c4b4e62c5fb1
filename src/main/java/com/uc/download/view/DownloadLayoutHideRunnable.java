/*
 * Runnable that removes the download layout's tip when run, through the layout's static removeTip
 * helper.
 */
package com.uc.download.view;

final class DownloadLayoutHideRunnable implements Runnable {
    private DownloadLayout layout;

    DownloadLayoutHideRunnable(DownloadLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        DownloadLayout.removeTip(this.layout);
    }
}
