/*
 * Runs one scheduled attempt for a task unless the task has been cancelled. tryRecordFailure
 * decides whether another attempt is allowed. If it is, the owner restarts the task when the retry
 * count exceeds 7, the error code is fatal, and the click url is a url that differs from the raw
 * url; otherwise the owner starts it. Stat d03 is recorded on the first retry and d05 on every
 * attempt. When no attempt is allowed, the owner handles the failure. Exceptions are dropped.
 */
package unnamed;

import android.content.Context;

final class TaskRunnable implements Runnable {
   private TaskRecord task;
   private DownloadManager owner;

   TaskRunnable(DownloadManager parent, TaskRecord target) {
      this.owner = parent;
      this.task = target;
   }

   public final void run() {
      if(!this.task.cancelled) {
         try {
            long millis = System.currentTimeMillis();
            boolean canRetry = this.task.tryRecordFailure(millis);
            if(canRetry) {
               int retries = this.task.getRetryCount();
               if(retries > 7 && this.task.isFatalErrorCode() && StringUtils.isUrl(this.task.getClickUrl()) && !this.task.getRawUrl().equals(this.task.getClickUrl())) {
                  this.owner.restartTask(this.task);
               } else {
                  this.owner.startTask(this.task);
               }

               if(this.task.getRetryCount() == 1) {
                  Context context = this.owner.context;
                  StatCounter.recordStat("d03");
               }

               Context context = this.owner.context;
               StatCounter.recordStat("d05");
            } else {
               this.owner.onTaskFailed(this.task);
            }
         } catch (Exception e) {
            ;
         }
      }

   }
}
