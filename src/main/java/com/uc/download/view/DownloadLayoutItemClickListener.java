/*
 * Passes the task of a tapped row to the download layout's listener, when one is set.
 */
package com.uc.download.view;

import android.view.View;
import android.widget.AdapterView;

final class DownloadLayoutItemClickListener implements AdapterView.OnItemClickListener {
    private DownloadLayout layout;

    DownloadLayoutItemClickListener(DownloadLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (this.layout.listener != null) {
            // The row view must be a DownloadItemView, because the task is read from the view
            // itself rather than from position or id.
            DownloadItemView item = (DownloadItemView)view;
            this.layout.listener.onItemClick(item.getTask());
        }
    }
}
