package com.uc.browser;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Keeps (weakly) the full-screen pages that have been laid out once, so they can be found again.
 */
public final class Record {
    private static final ArrayList<WeakReference<View>> views = new ArrayList<WeakReference<View>>();

    private Record() {
    }

    public static synchronized void register(View view) {
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i).get();
            if (v == null) {
                views.remove(i);
            } else if (v == view) {
                return;
            }
        }
        views.add(new WeakReference<View>(view));
    }

    public static synchronized boolean isRegistered(View view) {
        for (WeakReference<View> ref : views) {
            if (ref.get() == view) {
                return true;
            }
        }
        return false;
    }
}
