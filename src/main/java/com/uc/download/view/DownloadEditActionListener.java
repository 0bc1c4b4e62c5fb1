/*
 * Callbacks that edit-mode controls fire with the checked download tasks. Single-item actions pass
 * one task, and bulk delete and share pass a list.
 */
package com.uc.download.view;

import java.util.List;

import unnamed.TaskRecord;

public interface DownloadEditActionListener {
    void onEditCleared();

    void onDeleteItems(List tasks);

    void onRenameItem(TaskRecord task);

    void onShareItems(List tasks);

    void onOpenItem(TaskRecord task);

    void onShareItem(TaskRecord task);

    void onDeleteItem(TaskRecord task);
}
