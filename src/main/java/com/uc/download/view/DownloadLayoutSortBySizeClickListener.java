/*
 * Logs a stats event, hides the task select panel, then switches the download layout to mode 2, in
 * that order.
 */
package com.uc.download.view;

import android.view.View;

import unnamed.StatsLogger;

final class DownloadLayoutSortBySizeClickListener implements View.OnClickListener {
    private DownloadLayout layout;

    DownloadLayoutSortBySizeClickListener(DownloadLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        StatsLogger.logEvent("dl28");
        this.layout.hideTaskSelect();
        DownloadLayout.changeMode(this.layout, 2);
    }
}
