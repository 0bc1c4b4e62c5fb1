package com.uc.browser;

import android.app.Activity;
import android.os.Build;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reports the session state (here: the network was lost) to the report server. The server address
 * is a setting: serverUrl, by default the system property "browser.report.url", empty when unset,
 * and then nothing is sent.
 */
public final class SessionReporter {
    public static String serverUrl = System.getProperty("browser.report.url", "");
    private static String lastReport;
    private static String packageName = "";

    public SessionReporter(Activity activity) {
        if (activity != null) {
            packageName = activity.getPackageName();
        }
        lastReport = "pkg=" + encode(packageName) + "&net=0&sdk=" + Build.VERSION.SDK_INT
                + "&time=" + System.currentTimeMillis();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** Posts the report built last on a background thread; failures are dropped. */
    public static void report() {
        final String address = serverUrl;
        final String body = lastReport;
        if (address == null || address.length() == 0 || body == null) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                send(address, body);
            }
        }, "SessionReporter");
        thread.start();
    }

    static boolean send(String address, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            return connection.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
