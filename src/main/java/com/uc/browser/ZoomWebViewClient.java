/*
 * Connects one WebView's callbacks to its WindowUCWeb. Page start begins the progress display
 * unless a reload is pending and sets pageLoaded. Page finish goes to onPageLoaded, a main-frame
 * error clears pageLoaded, and SSL errors open the window's dialog. Links to audio or video files
 * go to the player instead of loading.
 */
package com.uc.browser;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebView client of one window: page start and end, SSL errors and media links.
 */
final class ZoomWebViewClient extends WebViewClient {
    private final WindowUCWeb window;

    ZoomWebViewClient(WindowUCWeb window) {
        this.window = window;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // A load the page started itself (a link) gets the progress bar here.
        if (!window.isReloadPending()) {
            window.startZoomLoad();
        }
        window.pageLoaded = true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        window.onPageLoaded(view, url, false);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // A null request counts as a main-frame failure; errors of subresources leave pageLoaded
        // as it is.
        if (request == null || request.isForMainFrame()) {
            window.pageLoaded = false;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        window.showSslErrorDialog(handler);
    }

    /** A link the page follows leaves its page: the window's back list keeps that page. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The media check runs first, so a media link is consumed before any history entry is
        // added.
        if (shouldOverrideUrlLoading(view, request.getUrl().toString())) {
            return true;
        }
        // Redirects and subframe loads add no back entry, so one click records at most one.
        if (request.isForMainFrame() && !request.isRedirect()) {
            window.navigationHistory.addEntry();
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The type comes only from the file extension, so "clip.mp4" gives video/mp4; a URL
        // without a known extension gives null and loads normally.
        String mime = url == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
            window.playerSeedUrl(url, window.getDisplayTitle());
            return true;
        }
        return false;
    }
}
