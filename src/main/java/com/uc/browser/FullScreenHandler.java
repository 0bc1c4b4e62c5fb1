/*
 * Message handler for a full-screen control bar. A message whose what is 1 hides the bar by
 * calling hide(true); every other message code is ignored.
 */
package com.uc.browser;

import android.os.Handler;
import android.os.Message;

final class FullScreenHandler extends Handler {
    private ViewControlBarFullScreen controlBar = null;

    FullScreenHandler(ViewControlBarFullScreen viewControlBarFullScreen) {
        this.controlBar = viewControlBarFullScreen;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                this.controlBar.hide(true);
                return;
            default:
                return;
        }
    }
}
