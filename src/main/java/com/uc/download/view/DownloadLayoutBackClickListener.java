/*
 * Forwards a click on its view to the download layout's listener as a back action, and does
 * nothing while no listener is set.
 */
package com.uc.download.view;

import android.view.View;

final class DownloadLayoutBackClickListener implements View.OnClickListener {
    private DownloadLayout layout;

    DownloadLayoutBackClickListener(DownloadLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        if (this.layout.listener != null) {
            this.layout.listener.onBackClick();
        }
    }
}
