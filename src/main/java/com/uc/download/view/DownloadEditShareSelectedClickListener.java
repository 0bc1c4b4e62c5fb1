/*
 * Hands every checked task at once to the listener's bulk share callback.
 */
package com.uc.download.view;

import android.view.View;

import java.util.List;

final class DownloadEditShareSelectedClickListener implements View.OnClickListener {
    private DownloadEditLayout editLayout;

    DownloadEditShareSelectedClickListener(DownloadEditLayout editLayout) {
        this.editLayout = editLayout;
    }

    @Override
    public final void onClick(View v) {
        if (this.editLayout.listener != null) {
            List tasks = this.editLayout.adapter.getCheckedItems();
            // Unlike the single-item handlers, a list of any size passes, even an empty one, and
            // edit mode is left as it is.
            if (tasks != null) {
                this.editLayout.listener.onShareItems(tasks);
            }
        }
    }
}
