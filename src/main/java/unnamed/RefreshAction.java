/*
 * When triggered, runs the handler's static refresh for the handler held here.
 */
package unnamed;

import com.uc.browser.ActionCallback;

final class RefreshAction implements ActionCallback {
    private DownloadHandler handler;

    RefreshAction(DownloadHandler handler) { this.handler = handler; }

    @Override
    public final void onTrigger() { DownloadHandler.refresh(this.handler); }
}
