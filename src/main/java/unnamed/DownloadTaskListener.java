/*
 * Callbacks through which the download engine reports task changes, one task or a batch at a time;
 * DownloadManagerWrapper wraps an implementation so each call runs on the main thread.
 */
package unnamed;

import java.util.Vector;

/**
 * Download lifecycle callbacks. DownloadNotifier implements this and forwards each call to a next
 * listener.
 */
public interface DownloadTaskListener {
   void addAll(Vector tasks);

   void removeBatch(Vector tasks);

   void updateProgress(TaskRecord task, int progress);

   void add(TaskRecord task);

   void remove(TaskRecord task);

   void cancel(TaskRecord task);

   void clearAll();

   void pause(TaskRecord task);

   void pauseBatch(Vector tasks);

   void pauseAll();

   void resumeAll();

   void stopAll();

   void waitTask(TaskRecord task);

   /**
    * DownloadManagerWrapper.resumeIdle calls this on the engine's notifier when the browser is
    * idle.
    */
   void onIdle();

   void onWaiting(TaskRecord task);

   void onStart(TaskRecord task);

   void onQueued(TaskRecord task);

   void retry(TaskRecord task);

   void fail(TaskRecord task);

   void complete(TaskRecord task);

   void flush();
}
