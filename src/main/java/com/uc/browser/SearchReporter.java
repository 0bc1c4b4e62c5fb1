package com.uc.browser;

import java.net.URLEncoder;

/**
 * Reports each search (how it was entered, the suggestion index, category, text and URL) to the
 * report server, whose address is the same setting as the session report's (SessionReporter
 * .serverUrl: nothing is sent while it is empty).
 */
final class SearchReporter {
    private static String lastReport;

    private SearchReporter() {
    }

    static void init() {
    }

    static String getLastReport() {
        return lastReport;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static void report(int type, int count, int index, String category, String text, String url) {
        lastReport = "type=" + type + "&n=" + count + "&idx=" + index + "&cat=" + encode(category)
                + "&q=" + encode(text) + "&url=" + encode(url);
        final String address = SessionReporter.serverUrl;
        if (address == null || address.length() == 0) {
            return;
        }
        final String body = lastReport;
        new Thread(new Runnable() {
            @Override
            public void run() {
                SessionReporter.send(address, body);
            }
        }, "SearchReporter").start();
    }
}
