/*
 * Reads each identifier from a system service reached through the browser activity, and turns both
 * null and any exception into "", so callers never receive null.
 */
package com.uc.platform;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers for the stats report; an id the app may not read is "".
 */
public final class PhoneInfo {
    private static final PhoneInfo INSTANCE = new PhoneInfo();

    public static PhoneInfo getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        // If this returns null, the NullPointerException it causes in each getter is caught, and
        // the getter returns "".
        return com.uc.browser.ActivityBrowser.getInstance();
    }

    private static TelephonyManager phone() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getDeviceId() {
        try {
            // A SecurityException, thrown when the app lacks the phone-state permission, is caught
            // below, so the result is "".
            String id = phone().getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public String getSubscriberId() {
        try {
            String id = phone().getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public String getMacAddress() {
        try {
            // The WifiManager is taken from the application context rather than the activity. A
            // missing connection or service also ends in "" through the catch.
            WifiManager wifi = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public String getAndroidId() {
        try {
            // Settings.Secure needs no permission, but a failed content resolver lookup still
            // yields "".
            String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
