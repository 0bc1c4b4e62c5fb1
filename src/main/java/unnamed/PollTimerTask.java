/*
 * Timer callback that polls the owner's downloading list. At most once every 5000 ms it persists
 * the list when the list is non-empty. On every run it refreshes speed and progress for tasks in
 * state 0 or 101, then calls resumeAll on the notifier. Exceptions are swallowed so the Timer
 * thread survives.
 */
package unnamed;

import java.util.TimerTask;

final class PollTimerTask extends TimerTask {
   private DownloadManager owner;
   /**
    * 0 means no poll has happened yet, so the first run persists right away.
    */
   public long lastPollTime = 0L;

   PollTimerTask(DownloadManager parent) {
      this.owner = parent;
   }

   public final void run() {
      try {
         if(this.owner.downloading != null) {
            if(0L == this.lastPollTime || System.currentTimeMillis() - this.lastPollTime > 5000L) {
               this.lastPollTime = System.currentTimeMillis();
               if(this.owner.downloading.size() > 0) {
                  this.owner.persistList();
               }
            }

            for(int i = 0; i < this.owner.downloading.size(); ++i) {
               TaskRecord task = (TaskRecord)this.owner.downloading.get(i);
               if(task != null) {
                  byte state = task.getState();
                  if(state == 0 || state == 101) {
                     task.updateSpeed();
                     this.owner.notifier.updateProgress(task, -1);
                  }
               }
            }

            if(this.owner.notifier != null) {
               this.owner.notifier.resumeAll();
            }
         }
      } catch (Exception e) {
         ;
      }

   }
}
