/*
 * Queued-event hook that, once its event is shown, asks the controller to release the queued
 * events by posting RELEASE_QUEUED_EVENTS.
 */
package com.uc.browser;

import unnamed.LifecycleHooks;
import unnamed.MessageCodes;

/**
 * 事件队列的回调
 */
final class BridgeCallback extends LifecycleHooks {

    private DefaultPluginHost bridge;

    BridgeCallback(DefaultPluginHost bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void onShow() {
    	BrowserController.sendEmptyMessage(MessageCodes.RELEASE_QUEUED_EVENTS);
    }

}
