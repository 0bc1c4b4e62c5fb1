/*
 * Answers questions about the active network connection and forwards connectivity broadcasts to
 * one listening activity. Every query goes through activeNetwork, which uses the context kept by
 * init and falls back to the platform context. initialize keeps a single static receiver: it
 * unregisters the previous one before registering a new one bound to the given activity. The type
 * and speed checks first require a connected network, then look at its type, proxy setting or
 * mobile subtype.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;

import com.uc.platform.PlatformContext;

/**
 * The state of the network connection, and the connectivity receiver that tells the browser
 * activity of changes (ActivityBrowser.onNetworkChanged).
 */
public final class NetworkChecks {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    /** A mobile connection through an operator proxy (WAP gateway). */
    public static final int TYPE_WAP = 3;

    /** Told of each change of the connection (the browser activity). */
    public interface Listener {
        void onNetworkChanged(boolean available);
    }

    private static Context context;
    private static BroadcastReceiver receiver;

    private NetworkChecks() {
    }

    public static void init(Context ctx) {
        if (ctx != null) {
            // The application context is preferred; ctx itself is kept only when it returns none.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    /** Starts telling activity (when it is a Listener) of connectivity changes; once per activity. */
    public static synchronized void initialize(final Activity activity) {
        init(activity);
        if (activity == null) {
            return;
        }
        // Only one receiver is registered at a time. The old one is dropped first, and an
        // IllegalArgumentException (not registered with this context) is ignored.
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // registered for an earlier context that is gone
            }
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The sticky broadcast delivered right at registration is skipped, so the listener
                // hears only changes made after this call.
                if (!isInitialStickyBroadcast() && activity instanceof Listener) {
                    ((Listener) activity).onNetworkChanged(isConnected());
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static NetworkInfo activeNetwork() {
        // Before init runs, the platform context is used; with neither, every query reports no
        // connection.
        Context c = context != null ? context : PlatformContext.getContext();
        if (c == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        // Unlike isWifiConnected, this checks only the type, so a Wi-Fi network that is still
        // connecting counts.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** TYPE_NONE, TYPE_WIFI, TYPE_MOBILE or TYPE_WAP. */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        String proxy = Proxy.getDefaultHost();
        // A mobile connection with a non-empty default proxy host counts as TYPE_WAP; an empty or
        // null host gives TYPE_MOBILE.
        return proxy != null && proxy.length() > 0 ? TYPE_WAP : TYPE_MOBILE;
    }

    /** Wi-Fi, or a mobile connection of the 3G generation or later. */
    public static boolean isFastNetwork() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return false;
        }
        // Any connected non-mobile type, such as Wi-Fi, counts as fast.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            // Subtypes not listed above, including ones unknown here, count as fast; for example
            // NETWORK_TYPE_UMTS returns true and NETWORK_TYPE_EDGE returns false.
            default:
                return true;
        }
    }
}
