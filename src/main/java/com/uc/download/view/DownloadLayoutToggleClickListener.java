/*
 * Shows the download layout's task select panel when it is hidden and hides it when it is shown.
 * The layout's taskSelectShown flag decides which.
 */
package com.uc.download.view;

import android.view.View;

final class DownloadLayoutToggleClickListener implements View.OnClickListener {
    private DownloadLayout layout;

    DownloadLayoutToggleClickListener(DownloadLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        if (this.layout.taskSelectShown) {
            this.layout.hideTaskSelect();
        } else {
            DownloadLayout.showTaskSelect(this.layout);
        }
    }
}
