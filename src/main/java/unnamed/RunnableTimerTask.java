/*
 * Adapts a Runnable to a TimerTask by running it on each timer tick.
 */
package unnamed;

import java.util.TimerTask;

final class RunnableTimerTask extends TimerTask {
   private Runnable task;

   RunnableTimerTask(Runnable runnable) {
      this.task = runnable;
   }

   public final void run() {
      this.task.run();
   }
}
