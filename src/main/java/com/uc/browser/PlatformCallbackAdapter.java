/*
 * Platform interrupt listener that reloads the shared storage info on both interrupt and restore,
 * using the application context of the controller's activity.
 */
package com.uc.browser;

import com.uc.platform.StorageInfo;
import com.uc.platform.InterruptListener;

final class PlatformCallbackAdapter implements InterruptListener {
    private BrowserController owner;

    PlatformCallbackAdapter(BrowserController owner) {
        this.owner = owner;
    }

    @Override
    public final void onRestore() {
        StorageInfo.peekInstance().reload(this.owner.browserActivity.getApplicationContext());
    }

    @Override
    public final void onInterrupt() {
        StorageInfo.peekInstance().reload(this.owner.browserActivity.getApplicationContext());
    }
}
