/*
 * Callbacks from the download layout for back, cancel, refresh, empty-area taps and item clicks.
 */
package com.uc.download.view;

import unnamed.TaskRecord;

public interface DownloadLayoutListener {
    void onBackClick();

    void onCancelClick();

    void onRefresh();

    void onEmptyAreaClick();

    void onItemLongClick(TaskRecord task);

    void onItemClick(TaskRecord task);
}
