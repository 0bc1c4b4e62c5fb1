/*
 * Deletes the one checked task through the edit layout's listener, then always leaves edit mode.
 */
package com.uc.download.view;

import android.view.View;

import java.util.List;

import unnamed.TaskRecord;

final class DownloadEditDeleteClickListener implements View.OnClickListener {
    private DownloadEditLayout editLayout;

    DownloadEditDeleteClickListener(DownloadEditLayout editLayout) {
        this.editLayout = editLayout;
    }

    @Override
    public final void onClick(View v) {
        if (this.editLayout.listener != null) {
            List tasks = this.editLayout.adapter.getCheckedItems();
            // Only a selection of exactly one task is forwarded. Zero tasks, several tasks or a
            // null list delete nothing, yet edit mode is still exited below.
            if (tasks != null && tasks.size() == 1) {
                TaskRecord task = (TaskRecord)tasks.get(0);
                this.editLayout.listener.onDeleteItem(task);
            }
        }
        this.editLayout.exitEditMode();
    }
}
