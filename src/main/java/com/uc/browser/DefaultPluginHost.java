/*
 * Host side of the plugin interface. Each callback either posts a MessageCodes message to the
 * controller or acts directly on the controller's activity or current window. handleEvent
 * dispatches by event type: types 0, 5 and 7 become confirm dialogs carrying a PageInfo, types 1
 * to 4 and 6 become queued CacheEntryInfo events, and type 8 runs a plugin command directly.
 * getCount and getMode report the width and height the screen has in portrait, so their values do
 * not swap on rotation.
 */
package com.uc.browser;

import android.content.res.Configuration;
import android.view.Display;

import java.util.Vector;

import unnamed.BroadcastItem;
import unnamed.LifecycleHooks;
import unnamed.MessageCodes;
import unnamed.PluginHost;
import unnamed.ResourceManager;

final class DefaultPluginHost extends PluginHost {

    /**
     * 持有的BrowserController的引用
     */
    private final BrowserController owner;

    DefaultPluginHost(BrowserController browserController) {
        owner = browserController;
    }

    @Override
    public final void reset() {

        BrowserController.sendEmptyMessage(MessageCodes.BRIDGE_RESET);
    }

    @Override
    public final void setCallback(BroadcastItem p_callback) {
        // A null callback is ignored, and any exception raised while posting its message id is
        // swallowed.
        if (p_callback != null) {
            try {
                owner.notifier.postCallback(p_callback.getMsgId());
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public final void setName(String title) {
        BrowserController.postMessageWithValue(MessageCodes.SET_NAME, title);
    }

    @Override
    public final void putPair(String name, String value) {
    	// The name and value travel as one message value: a two-element Vector with the name at
    	// index 0 and the value at index 1.
    	Vector pair = new Vector();
        pair.add(name);
        pair.add(value);
        BrowserController.postMessageWithValue(MessageCodes.PUT_PAIR, pair);
    }

    @Override
    public final void setFlags(boolean isReady, boolean isFlag) {
        // The flags are applied to the browser activity right away, and any exception is caught so
        // that it does not reach the plugin caller.
        try {
            new Item(owner.browserActivity).apply(isReady, isFlag);
        } catch (Exception ex) {
        }
    }

    @Override
    public final boolean handleEvent(String plugin, String callerId, int eventType, Object arg) {
        // Every branch returns false whatever the event type, and unknown types are ignored.
        switch (eventType) {

        case 0:
            // The int argument records which event type asked for the dialog. Here arg must be a
            // String; it is stored in the PageInfo together with two resource strings.
            BrowserController.postMessageWithObject(MessageCodes.SHOW_CONFIRM_DIALOG, 0,
                new PageInfo(plugin, callerId, (String) arg, ResourceManager.getInstance()
                    .getString(190), ResourceManager.getInstance().getString(189)));
            break;

        case 1:
            // For types 1 to 3, arg must be a LifecycleHooks instance. The type picks the queue
            // message: plain for 1, group for 2 and unique group for 3.
            BrowserController.postMessageWithValue(MessageCodes.QUEUE_EVENT, new CacheEntryInfo(plugin, callerId,
                (LifecycleHooks) arg));
            break;

        case 2:
            BrowserController.postMessageWithValue(MessageCodes.QUEUE_GROUP_EVENT, new CacheEntryInfo(plugin, callerId,
                (LifecycleHooks) arg));
            break;

        case 3:
            BrowserController.postMessageWithValue(MessageCodes.QUEUE_UNIQUE_GROUP_EVENT, new CacheEntryInfo(plugin, callerId,
                (LifecycleHooks) arg));
            break;

        /**
         * 卸载一个插件
         */
        case 4:
            // Type 4 wraps the plugin name taken from arg in an unload callback. It is queued like
            // type 1, so the unload runs when that callback's onShow fires.
            PluginUnloadCallback s = new PluginUnloadCallback();
            s.pluginName = (String) arg;
            BrowserController.postMessageWithValue(MessageCodes.QUEUE_EVENT, new CacheEntryInfo(plugin, callerId, s));
            break;

        case 5:
            BrowserController.postMessageWithObject(MessageCodes.SHOW_CONFIRM_DIALOG, 5,
                new PageInfo(plugin, callerId, (String) arg, ResourceManager.getInstance()
                    .getString(190), ResourceManager.getInstance().getString(189)));
            break;

        case 6:
            // Type 6 queues a BridgeCallback, whose onShow posts RELEASE_QUEUED_EVENTS.
            BrowserController.postMessageWithValue(MessageCodes.QUEUE_EVENT, new CacheEntryInfo(plugin, callerId,
                new BridgeCallback(this)));
            break;

        case 7:
            BrowserController.postMessageWithObject(MessageCodes.SHOW_CONFIRM_DIALOG, 7,
                new PageInfo(plugin, callerId, (String) arg, ResourceManager.getInstance()
                    .getString(190), ResourceManager.getInstance().getString(189)));
            break;

        case 8:
            // Type 8 is handled right away rather than posted, with arg cast to a String array.
            BrowserController.handlePluginCommand(plugin, callerId, (String[]) arg);
            break;

        default:
            break;
        }
        return false;
    }

    @Override
    public final void setTitle(String title) {
        BrowserController.postMessageWithValue(MessageCodes.SET_TITLE, title);

    }

    @Override
    public final void putValue(String destMobileNumber, String smsBody) {

        owner.sendSms(destMobileNumber, smsBody);

    }

    @Override
    public final boolean isReady() {

        // Invalidates the current window when there is one, and reports true in either case.
        if (owner.getCurrentWindow() != null) {
            owner.getCurrentWindow().invalidateCurrent();
        }

        return true;
    }

    @Override
    public final int getCount() {
        // Without an activity the result is 0. Example: a 480 by 800 display in landscape reports
        // a width of 800 and a height of 480, so the height, 480, is returned, the same as
        // getWidth gives in portrait.
        int width = 0;
        if (owner.browserActivity != null) {
            Display display = owner.browserActivity.getWindowManager().getDefaultDisplay();
            width = display.getWidth();
            if (Configuration.ORIENTATION_LANDSCAPE == owner.browserActivity.getResources()
                .getConfiguration().orientation) {
                width = display.getHeight();
            }
        }
        return width;
    }

    @Override
    public final int getMode() {
        int height = 0;
        if (owner.browserActivity != null) {
            Display display = owner.browserActivity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            if (Configuration.ORIENTATION_LANDSCAPE == owner.browserActivity.getResources()
                .getConfiguration().orientation) {
                height = display.getWidth();
            }
        }
        return height;
    }

    @Override
    public final boolean isAllowed(String url) {

        // The URL is posted for loading, and false is returned whatever the URL is.
        BrowserController.postMessageWithValue(MessageCodes.LOAD_URL, url);

        return false;
    }

    @Override
    public final boolean isSupported(String url) {

        // A null URL is not posted, and the result is false in either case.
        if (url != null) {

            BrowserController.postMessageWithValue(MessageCodes.HANDLE_URL, url);

        }

        return false;
    }

}
