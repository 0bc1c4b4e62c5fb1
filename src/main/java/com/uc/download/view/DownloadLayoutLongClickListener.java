/*
 * A long press shows the download layout's tip with the value 109 and false, and consumes the
 * event.
 */
package com.uc.download.view;

import android.view.View;

final class DownloadLayoutLongClickListener implements View.OnLongClickListener {
    private DownloadLayout layout;

    DownloadLayoutLongClickListener(DownloadLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onLongClick(View v) {
        DownloadLayout.showTip(layout, 109,
            false);
        return true;
    }
}
