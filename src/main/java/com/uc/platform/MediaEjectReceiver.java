/*
 * Keeps one process-wide list of listeners and passes each storage broadcast to all of them.
 */
package com.uc.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Receives MEDIA_EJECT / MEDIA_MOUNTED (registered by DownloadManager) and tells its listeners:
 * eject interrupts, mount restores.
 */
public final class MediaEjectReceiver extends BroadcastReceiver {
    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still get one
     * object.
     */
    private static MediaEjectReceiver instance;
    private final ArrayList<InterruptListener> listeners = new ArrayList<InterruptListener>();

    public static synchronized MediaEjectReceiver getInstance() {
        if (instance == null) {
            instance = new MediaEjectReceiver();
        }
        return instance;
    }

    public synchronized void addListener(InterruptListener listener) {
        // Null and duplicate listeners are ignored, so a listener added twice gets one call per
        // broadcast and one removeListener drops it.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(InterruptListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        ArrayList<InterruptListener> copy;
        // The list is copied under the lock and the callbacks run outside it, so a listener can
        // add or remove listeners from its callback without a ConcurrentModificationException.
        synchronized (this) {
            copy = new ArrayList<InterruptListener>(listeners);
        }
        for (InterruptListener listener : copy) {
            // Any other action reaches no listener.
            if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
                listener.onInterrupt();
            } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                listener.onRestore();
            }
        }
    }
}
