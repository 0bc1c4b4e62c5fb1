package com.uc.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import unnamed.MessageCodes;
import unnamed.MessageSender;
import unnamed.UserHistory;

/** The window layer's jobs, from the start: ActivityBrowser -> first window -> page views. */
@RunWith(RobolectricTestRunner.class)
public class WindowJobsTest {
    private ActivityBrowser activity;
    private WindowUCWeb window;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(ActivityBrowser.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The config exchange answers on its own thread; the loading screen ends after it.
        for (int i = 0; i < 100 && BrowserController.getInstance().getCurrentWindow() == null; i++) {
            SystemClock.sleep(10);
            idle();
        }
        window = BrowserController.getInstance().getCurrentWindow();
        assertNotNull(window);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(String url) {
        MessageSender.send(MessageCodes.OPEN_URL, 0, 0, url);
        idle();
    }

    private ShadowWebView web() {
        return shadowOf(window.getWebView());
    }

    @Test
    public void openUrlEntersTheWindowsWebView() {
        open("example.com/a");
        assertEquals("http://example.com/a", web().getLastLoadedUrl());
        assertTrue(window.isReloadPending());
        assertTrue(window.isProgressActive());
        window.updateProgress();
        assertEquals(1.0f, window.getProgress(), 0.001f);
    }

    @Test
    public void pageLoadRunsProgressTitleAndRecordsHistory() {
        openFirst("http://example.com/a");
        open("http://example.com/b");
        assertTrue(window.isZoomActive());
        assertEquals(104, window.progressPhase);
        assertFalse(window.isReloadPending());
        window.updateProgress();
        assertEquals(100f, window.getProgress(), 0.001f);
        assertEquals("http://example.com/b", window.getDisplayTitle());
        boolean recorded = false;
        for (Object o : UserHistory.getInstance().getEntries()) {
            recorded |= "http://example.com/b".equals(((unnamed.BookmarkItem) o).getUrl());
        }
        assertTrue(recorded);
    }

    /** The first load creates the WebView; later loads replay the page callbacks. */
    private void openFirst(String url) {
        open(url);
        web().pushEntryToHistory(url);
        web().performSuccessfulPageLoadClientCallbacks();
    }

    @Test
    public void backAndForwardAcrossStartPageAndWebView() {
        assertTrue(window.isWidgetActive());
        openFirst("http://example.com/a");
        open("http://example.com/b");
        assertTrue(window.canGoBack());
        window.goBack();
        assertEquals(1, web().getGoBackInvocations());
        assertTrue(window.isZoomActive());
        window.goBack();
        idle();
        assertTrue(window.isWidgetActive());
        assertEquals("ext:startpage", window.getCurrentUrl());
        assertTrue(window.canGoForward());
        window.goForward();
        idle();
        assertTrue(window.isZoomActive());
        window.goForward();
        assertEquals(1, web().getGoForwardInvocations());
        assertFalse(window.canGoForward());
    }

    private void swipe(int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100 + dx, 300 + dy, 0));
        idle();
    }

    @Test
    public void horizontalSwipeNavigatesBack() {
        openFirst("http://example.com/a");
        open("http://example.com/b");
        // A ratio of 1.8 (above 1.732) is a swipe; a steeper one is not.
        swipe(300, 200);
        assertEquals(0, web().getGoBackInvocations());
        swipe(300, 167);
        assertEquals(1, web().getGoBackInvocations());
    }

    @Test
    public void reloadAndStop() {
        open("http://example.com/a");
        MessageSender.send(MessageCodes.RELOAD);
        idle();
        assertEquals(1, web().getReloadInvocations());
        assertTrue(window.isReloadPending());
        window.stopLoading();
        assertFalse(window.isReloadPending());
    }

    @Test
    public void sslPromptProceedsOnceAndIgnoresASecondError() {
        open("https://example.com/");
        final int[] proceeded = {0};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { proceeded[0]++; }
        };
        web().getWebViewClient().onReceivedSslError(window.getWebView(), handler, null);
        web().getWebViewClient().onReceivedSslError(window.getWebView(), handler, null);
        assertTrue(window.sslDialogShowing);
        new SslPositiveClickListener(window, handler).onClick(ShadowDialog.getLatestDialog(), -1);
        assertEquals(1, proceeded[0]);
        assertFalse(window.sslDialogShowing);
    }

    @Test
    public void chromeClientPromptsWindowsAndUploads() {
        open("http://example.com/");
        WebChromeClient chrome = web().getWebChromeClient();
        final boolean[] granted = {false};
        chrome.onGeolocationPermissionsShowPrompt("http://example.com", new GeolocationPermissions.Callback() {
            @Override public void invoke(String origin, boolean allow, boolean retain) { granted[0] = allow; }
        });
        assertTrue(granted[0]);
        ((WebChromeHandler) chrome).openFileChooser(v -> { }, "*/*", "");
        assertNotNull(BrowserController.getInstance().fileCallback);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
    }

    @Test
    public void secondCustomViewIsHiddenAtOnce() {
        open("http://example.com/");
        WebChromeClient chrome = web().getWebChromeClient();
        final int[] hidden = {0, 0};
        chrome.onShowCustomView(new View(activity), () -> hidden[0]++);
        chrome.onShowCustomView(new View(activity), () -> hidden[1]++);
        assertEquals(0, hidden[0]);
        assertEquals(1, hidden[1]);
    }

    @Test
    public void engineUrlOpensTheJucViewAndItsEventsReachTheWindow() {
        open("ext:lp:lp_help");
        assertTrue(window.isJucActive());
        assertEquals("ext:lp:lp_help", window.getCurrentUrl());
        assertEquals(104, window.progressPhase);
        window.goBack();
        idle();
        assertTrue(window.isWidgetActive());
    }

    @Test
    public void textSizeZoomAndData() {
        openFirst("http://example.com/");
        open("http://example.com/b");
        window.scrollCurrentBy(150);
        assertEquals(150, window.getWebView().getSettings().getTextZoom());
        window.loadData("http://example.com/x", "<p>x</p>");
        assertEquals("<p>x</p>", web().getLastLoadDataWithBaseURL().data);
        window.clearWindowData();
        assertTrue(web().wasClearHistoryCalled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void engineFormControlsArePaintedThroughTheWindowsBridge() {
        open("ext:lp:lp_help");
        Bitmap bitmap = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        window.jucView.layout(0, 0, 60, 30);
        window.jucView.draw(canvas);
        assertEquals(Color.WHITE, bitmap.getPixel(30, 5));
        assertTrue(window.webViewCallback.drawCell(0, 0, 60, 30, 8, true, canvas));
        assertTrue(window.webViewCallback.drawItem(2, 2, true, false, canvas));
        assertNotEquals(Color.WHITE, bitmap.getPixel(30, 1));
        assertFalse(window.webViewCallback.drawFrame(0, 0, 10, 10, false, null));
    }

    @Test
    public void redrawsCountedPicturesEveryFourthCall() {
        final int[] redraws = {0};
        WebViewController view = (WebViewController) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[] {WebViewController.class}, (p, m, a) -> {
                    if (m.getName().equals("postInvalidate")) redraws[0]++;
                    return m.getReturnType() == boolean.class ? false : m.getReturnType().isPrimitive() ? (Object) (byte) 0 : null;
                });
        for (int i = 0; i < 8; i++) {
            window.invalidateCounted(view);
        }
        assertEquals(4, redraws[0]);
    }
}
