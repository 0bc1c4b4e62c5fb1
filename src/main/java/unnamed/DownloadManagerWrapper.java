package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.uc.jcore.download.service.DownloadService;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Facade between DownloadHandler and the download engine. The engine reports from its worker
 * threads; every callback is handed to the listener on the main thread.
 */
public final class DownloadManagerWrapper {
    /** The engine's task queue under the names the download UI uses. */
    public final TaskQueue queue;

    public DownloadManagerWrapper(Context context, DownloadTaskListener listener) {
        DownloadManager manager = DownloadManager.getOrCreate(context);
        manager.attachListener(new MainThreadListener(listener));
        // The limit chosen in the settings ("download tasks at once") holds from the start.
        manager.setMaxRunning(SettingsManager.getSettings().getMaxDownloadTasks());
        this.queue = new TaskQueue(manager);
    }

    /**
     * Takes the User-Agent out of request header lines ("name: value" separated by CRLF); null
     * when there is none.
     */
    public static String normalizeHeaders(String headers) {
        if (headers == null) {
            return null;
        }
        String[] lines = headers.split("\r\n|\n");
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon > 0 && "user-agent".equalsIgnoreCase(line.substring(0, colon).trim())) {
                String value = line.substring(colon + 1).trim();
                return value.length() > 0 ? value : null;
            }
        }
        return null;
    }

    /** Every user task, newest first. */
    public Vector<TaskRecord> getAllTasks() {
        return queue.service.sortedSnapshot();
    }

    public Vector<TaskRecord> getDownloadingTasks() {
        Vector<TaskRecord> tasks = new Vector<TaskRecord>();
        for (TaskRecord task : getAllTasks()) {
            if (task.getState() != 2) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    public Vector<TaskRecord> getDownloadedTasks() {
        Vector<TaskRecord> tasks = new Vector<TaskRecord>();
        for (TaskRecord task : getAllTasks()) {
            if (task.getState() == 2) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    public List<TaskRecord> getFinishedTasks() {
        return new Vector<TaskRecord>(queue.service.getCompleted());
    }

    public void stopTask(TaskRecord task, boolean force) {
        queue.service.removeTask(task, force);
    }

    public void cancelTask(TaskRecord task, boolean force) {
        queue.service.removeTask(task, force);
    }

    /** Removes the task from the lists; its file stays. */
    public void deleteTask(TaskRecord task) {
        queue.service.deleteTask(task, false);
    }

    /** Puts a stopped task back in the queue; it goes on from its saved pieces. */
    public void startRangedTask(TaskRecord task) {
        queue.service.requeueStopped(task);
    }

    /** Downloads the task again from byte 0. */
    public void startSingleTask(TaskRecord task) {
        queue.service.redownloadTask(task);
    }

    /** Saves a change of the record (e.g. marked read) and reports it. */
    public void completeTask(TaskRecord task) {
        queue.service.updateTaskRecord(task);
    }

    public void cancelById(int id) {
        TaskRecord task = queue.service.findTask((short) id);
        if (task != null) {
            queue.service.removeTask(task, true);
        }
    }

    public void pauseById(int id) {
        TaskRecord task = queue.service.findTask((short) id);
        if (task != null) {
            queue.service.removeTask(task, false);
        }
    }

    /** The queued task for the request's URL (a[0]), or null. */
    public TaskRecord findTask(String[] a) {
        String url = a == null ? null : a[0];
        for (TaskRecord task : getAllTasks()) {
            if (url != null && url.equals(task.getRawUrl())) {
                return task;
            }
        }
        return null;
    }

    public int findTaskIndex(String url) {
        Vector<TaskRecord> tasks = getAllTasks();
        for (int i = 0; i < tasks.size(); i++) {
            if (url != null && url.equals(tasks.get(i).getRawUrl())) {
                return i;
            }
        }
        return -1;
    }

    /** Renames a finished task's file and record. */
    public void renameTask(TaskRecord task, String name) {
        queue.service.renameTask(task, name);
    }

    /** How many user downloads may run at once. */
    public void setMaxRunning(int count) {
        queue.service.setMaxRunning(count);
    }

    public void restoreAll() {
        queue.service.retryAllFailed();
    }

    /** The browser is idle: the listener's onIdle (silent-upgrade state, update prompt). */
    public void resumeIdle() {
        DownloadManager manager = (DownloadManager) queue.service;
        if (manager.notifier != null) {
            manager.notifier.onIdle();
        }
    }

    /** Moves a finished file to another folder (ending with '/') and keeps the record in step. */
    public void moveTask(TaskRecord task, String path) {
        File source = new File(task.getFilePath() + task.getFileName());
        if (path != null && source.renameTo(new File(path + task.getFileName()))) {
            task.setFilePath(path);
            queue.service.updateTaskRecord(task);
        }
    }

    public static final class TaskQueue {
        final DownloadService service;

        TaskQueue(DownloadService service) {
            this.service = service;
        }

        public short nextSeq() {
            return service.nextTaskId();
        }

        public void add(TaskRecord task) {
            service.submitTask(task);
        }

        /** After a codec task is queued: run the codec tasks when allowed, else stop them. */
        public void removeBatch(boolean allowed) {
            DownloadManager manager = (DownloadManager) service;
            if (allowed) {
                manager.retryExternal();
            } else {
                manager.redownloadExternal();
            }
        }

        public Collection<TaskRecord> getTasks() {
            return service.sortedSnapshot();
        }

        public void clearAll() {
            service.clearAll(false);
        }

        /** Removes the given tasks, with their files when deleteFiles is set. */
        public void addAllWithFlag(Vector tasks, boolean deleteFiles) {
            service.removeAll(tasks, deleteFiles);
        }

        /** Downloads the given tasks again. */
        public void addAll(Vector tasks) {
            service.redownloadAll(tasks);
        }
    }

    /** Hands each engine callback to the listener on the main thread. */
    private static final class MainThreadListener implements DownloadTaskListener {
        private final DownloadTaskListener target;
        private final Handler handler = new Handler(Looper.getMainLooper());

        MainThreadListener(DownloadTaskListener target) {
            this.target = target;
        }

        private void run(Runnable call) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                call.run();
            } else {
                handler.post(call);
            }
        }

        public void addAll(final Vector tasks) { run(() -> target.addAll(tasks)); }
        public void removeBatch(final Vector tasks) { run(() -> target.removeBatch(tasks)); }
        public void updateProgress(final TaskRecord task, final int progress) { run(() -> target.updateProgress(task, progress)); }
        public void add(final TaskRecord task) { run(() -> target.add(task)); }
        public void remove(final TaskRecord task) { run(() -> target.remove(task)); }
        public void cancel(final TaskRecord task) { run(() -> target.cancel(task)); }
        public void clearAll() { run(() -> target.clearAll()); }
        public void pause(final TaskRecord task) { run(() -> target.pause(task)); }
        public void pauseBatch(final Vector tasks) { run(() -> target.pauseBatch(tasks)); }
        public void pauseAll() { run(() -> target.pauseAll()); }
        public void resumeAll() { run(() -> target.resumeAll()); }
        public void stopAll() { run(() -> target.stopAll()); }
        public void waitTask(final TaskRecord task) { run(() -> target.waitTask(task)); }
        public void onIdle() { run(() -> target.onIdle()); }
        public void onWaiting(final TaskRecord task) { run(() -> target.onWaiting(task)); }
        public void onStart(final TaskRecord task) { run(() -> target.onStart(task)); }
        public void onQueued(final TaskRecord task) { run(() -> target.onQueued(task)); }
        public void retry(final TaskRecord task) { run(() -> target.retry(task)); }
        public void fail(final TaskRecord task) { run(() -> target.fail(task)); }
        public void complete(final TaskRecord task) { run(() -> target.complete(task)); }
        public void flush() { run(() -> target.flush()); }
    }
}
