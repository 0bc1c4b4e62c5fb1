/*
 * Callbacks for a page action becoming ready, finishing with a URL, or being cancelled.
 */
package com.uc.browser;

public interface PageActionListener {
    void onReady();
    void onResult(String url);
    void onCancel();
}
