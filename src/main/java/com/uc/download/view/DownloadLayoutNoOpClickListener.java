/*
 * Click listener whose handler does nothing, so any click it receives has no effect.
 */
package com.uc.download.view;

import android.view.View;

final class DownloadLayoutNoOpClickListener implements View.OnClickListener {
    DownloadLayoutNoOpClickListener() {
        super();
    }

    @Override
    public final void onClick(View v) {
    }
}
