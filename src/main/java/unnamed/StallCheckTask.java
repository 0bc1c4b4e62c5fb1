/*
 * Drops any pending copies of itself. It then posts owner.idleCheck again after 30000 ms while
 * tasks are active or saving is in progress; once neither holds, it deletes the crash file, saves
 * the stat counts and flushes the notifier.
 */
package unnamed;

final class StallCheckTask implements Runnable {
   private DownloadManager owner;

   StallCheckTask(DownloadManager parent) {
      this.owner = parent;
   }

   public final void run() {
      this.owner.handler.removeCallbacks(this);

      if(this.owner.hasActiveTasks() || this.owner.saving) {
         this.owner.handler.postDelayed(this.owner.idleCheck, 30000L);
      } else if(this.owner.notifier != null) {
         DownloadManager.deleteCrashFile(this.owner);
         StatCounter.saveCounts(this.owner.context);
         this.owner.notifier.flush();
      }

   }
}
