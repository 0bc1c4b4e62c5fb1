/*
 * Passes the task of a long-pressed row to the download layout's listener, when one is set.
 */
package com.uc.download.view;

import android.view.View;
import android.widget.AdapterView;

final class DownloadLayoutItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private DownloadLayout layout;

    DownloadLayoutItemLongClickListener(DownloadLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent,
        View view,
        int position,
        long id) {
        if (this.layout.listener != null) {
            DownloadItemView item = (DownloadItemView)view;
            this.layout.listener.onItemLongClick(item.getTask());
        }
        // The long press is reported as handled even when no listener is set, so nothing else acts
        // on it.
        return true;
    }
}
