/*
 * Declares what callers can do with the download engine: submit, resume, retry, rename and remove
 * TaskRecord tasks, read task lists as Vectors, and set limits, speed, listeners and the enabled
 * state.
 */
package com.uc.jcore.download.service;

import java.util.Vector;

import unnamed.DownloadTaskListener;
import unnamed.TaskRecord;

/**
 * The download engine as the rest of the program sees it (unnamed.DownloadManager implements it).
 */
public interface DownloadService {
    /**
     * Task ids are shorts, the same type that nextTaskId returns.
     */
    TaskRecord findTask(short id);

    void stopAll();

    void setMaxRunning(int maxRunning);

    /**
     * The Vector parameters and results are raw, so the compiler does not check what they hold.
     */
    void redownloadAll(Vector tasks);

    void removeAll(Vector tasks, boolean deleteFiles);

    void attachListener(DownloadTaskListener listener);

    void submitTask(TaskRecord task);

    void renameTask(TaskRecord task, String newName);

    void removeTask(TaskRecord task, boolean force);

    void clearAll(boolean deleteFiles);

    void retryAllFailed();

    void updateSpeed(int speed);

    void redownloadTask(TaskRecord task);

    void deleteTask(TaskRecord task, boolean deleteFile);

    void setEnabled(boolean enabled);

    Vector getDownloading();

    void requeueStopped(TaskRecord task);

    Vector getCompleted();

    void updateTaskRecord(TaskRecord task);

    Vector sortedSnapshot();

    void resumeTask(TaskRecord task);

    short nextTaskId();

    void release();

    Vector getInternalTasks();

    Vector getSdcardTasks();

    void retryExternal();
}
