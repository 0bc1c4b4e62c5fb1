/*
 * Callbacks for selection changes and per-task actions in edit mode. The interface also has start
 * and stop hooks and a query for whether items can be selected.
 */
package com.uc.download.view;

import java.util.List;

import unnamed.TaskRecord;

public interface DownloadEditSelectionListener {
    void onItemsSelected(List tasks);

    void onItemsDeselected(List tasks);

    boolean isSelectable();

    void onStart();

    void onStop();

    void onItemAdded(TaskRecord task);

    void onClearSelection();

    void onItemChecked(TaskRecord task);

    void onItemOpened(TaskRecord task);

    void onItemDeleted(TaskRecord task);

    void onItemShared(TaskRecord task);

    void onItemRenamed(TaskRecord task);
}
