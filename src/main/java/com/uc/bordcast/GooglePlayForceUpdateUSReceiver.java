package com.uc.bordcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.net.Uri;

/**
 * Receives the config exchange's "force update" notice and opens the app's store page, where the
 * user can update. Registered while the browser activity lives.
 */
public final class GooglePlayForceUpdateUSReceiver extends BroadcastReceiver {
    static final String ACTION_FORCE_UPDATE = "com.uc.browser.action.FORCE_UPDATE_US";

    private static GooglePlayForceUpdateUSReceiver instance;
    private Context registeredOn;

    public static synchronized GooglePlayForceUpdateUSReceiver getInstance() {
        if (instance == null) {
            instance = new GooglePlayForceUpdateUSReceiver();
        }
        return instance;
    }

    public void register(Activity activity) {
        unregister();
        this.registeredOn = activity.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 33) {
            this.registeredOn.registerReceiver(this, new IntentFilter(ACTION_FORCE_UPDATE), Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registeredOn.registerReceiver(this, new IntentFilter(ACTION_FORCE_UPDATE),
                    MediaPlayerBroadcastReceiver.OWN_PERMISSION, null);
        }
    }

    public void unregister() {
        if (this.registeredOn != null) {
            try {
                this.registeredOn.unregisterReceiver(this);
            } catch (Exception e) {
            }
            this.registeredOn = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(store);
        } catch (Exception e) {
        }
    }
}
