/*
 * Reacts to a platform interrupt. When the owner has entries in downloading, it tells the notifier
 * to pause all and then stops every task; restore does nothing.
 */
package unnamed;

import com.uc.platform.InterruptListener;

final class ListenerAdapter implements InterruptListener {
   private DownloadManager owner;

   ListenerAdapter(DownloadManager parent) {
      this.owner = parent;
   }

   @Override
   public final void onInterrupt() {
      if(this.owner.downloading.size() > 0) {
         this.owner.notifier.pauseAll();
         this.owner.stopAll();
      }

   }

   @Override
   public final void onRestore() {
   }
}
