/*
 * Click handler for the edit layout's back control. It logs a stats event, then asks the layout's
 * listener, when one is set, to clear editing.
 */
package com.uc.download.view;

import android.view.View;

import unnamed.StatsLogger;

final class DownloadEditBackClickListener implements View.OnClickListener {
    private DownloadEditLayout editLayout;

    DownloadEditBackClickListener(DownloadEditLayout editLayout) {
        this.editLayout = editLayout;
    }

    @Override
    public final void onClick(View v) {
        StatsLogger.logEvent("dl30");
        // A null listener only skips the callback; the stats event above is still logged.
        if (this.editLayout.listener != null) {
            this.editLayout.listener.onEditCleared();
        }
    }
}
