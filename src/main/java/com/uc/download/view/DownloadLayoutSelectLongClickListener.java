/*
 * A long press shows the download layout's tip with the value 251 and false, and consumes the
 * event.
 */
package com.uc.download.view;

import android.view.View;

final class DownloadLayoutSelectLongClickListener implements View.OnLongClickListener {
    private DownloadLayout layout;

    DownloadLayoutSelectLongClickListener(DownloadLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onLongClick(View v) {
        DownloadLayout.showTip(this.layout, 251, false);
        return true;
    }
}
