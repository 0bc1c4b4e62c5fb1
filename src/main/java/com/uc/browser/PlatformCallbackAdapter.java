package com.uc.browser;

import com.uc.platform.StorageInfo;
import com.uc.platform.StorageListener;

/**
 * Mount and unmount both reload storage info from the application context, so either event
 * refreshes it.
 */
final class PlatformCallbackAdapter implements StorageListener {
    private BrowserController owner;

    PlatformCallbackAdapter(BrowserController owner) {
        this.owner = owner;
    }

    @Override
    public final void onMounted() {
        StorageInfo.peekInstance().reload(this.owner.browserActivity.getApplicationContext());
    }

    @Override
    public final void onUnmounted() {
        StorageInfo.peekInstance().reload(this.owner.browserActivity.getApplicationContext());
    }
}
