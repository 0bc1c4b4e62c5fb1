/*
 * Builds ActivityBrowser through Robolectric with a MAIN intent and waits until BrowserController
 * has a current window. Each case then drives that WindowUCWeb through MessageSender messages, key
 * and touch events on the activity or window, and the WebViewClient and WebChromeClient held by
 * the shadow WebView. Results are read from the shadow's recorded calls, such as the last loaded
 * URL and the goBack, goForward and reload counts, and from the window's own flags and progress
 * values. Everything posted to the main looper runs only when idle() or idleFor drains it, so each
 * step drains before it asserts.
 */
package com.uc.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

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
    /**
     * Built anew in start for each case; used for key events, pause and resume, and reading the
     * intents it starts.
     */
    private ActivityBrowser activity;
    /**
     * Captured once in start; cases that add windows read any new one from the controller instead.
     */
    private WindowUCWeb window;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(ActivityBrowser.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The config exchange answers on its own thread; the loading screen ends after it.
        for (int i = 0; i < 100 && BrowserController.getInstance().getCurrentWindow() == null; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // On interrupt the wait stops and the assertNotNull below reports the missing
                // window.
                break;
            }
            idle();
        }
        window = BrowserController.getInstance().getCurrentWindow();
        assertNotNull(window);
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(String url) {
        // The URL travels as the message's object; the message is handled on the main looper, so
        // idle() must run before any check of the WebView.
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
        // Right after opening, a reload is pending and progress is active until the page reports
        // back.
        assertTrue(window.isReloadPending());
        assertTrue(window.isProgressActive());
        // One update step from the start gives a progress of 1.0.
        window.updateProgress();
        assertEquals(1.0f, window.getProgress(), 0.001f);
    }

    @Test
    public void engineLinksAndNewWindowRequestsOpenPages() {
        // The engine page is opened first, so that isAllowed, called as the engine would call it,
        // routes an ordinary address into the WebView.
        open("ext:lp:lp_help");
        window.webViewCallback.isAllowed("http://example.com/x");
        idle();
        assertEquals("http://example.com/x", web().getLastLoadedUrl());
        // Adds a second window, makes it current and loads the address there.
        MessageSender.send(MessageCodes.OPEN_URL_IN_NEW_WINDOW, 0, 0, "http://example.com/y");
        idle();
        assertEquals(2, BrowserController.getInstance().getWindowCount());
        assertEquals("http://example.com/y",
                shadowOf(BrowserController.getInstance().getCurrentWindow().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void progressBarShowsTheWindowsProgressModel() {
        open("http://example.com/p");
        // The progress bar is child 1 of the controller's main view.
        android.widget.ProgressBar bar = (android.widget.ProgressBar)
                ((android.view.ViewGroup) BrowserController.getInstance().getMainView()).getChildAt(1);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Five seconds of looper time let the start phase climb without any page report.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        // the start phase climbs slowly and stops at 79 until the page reports more
        assertTrue(bar.getProgress() > 1 && bar.getProgress() <= 79);
        // Progress 100 brings the bar to 100 within 200 ms; one more second hides it.
        web().getWebChromeClient().onProgressChanged(window.getWebView(), 100);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(100, bar.getProgress());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void volumeKeysScrollThePageWhenTheSettingIsOn() {
        open("http://example.com/long");
        web().getWebChromeClient().onProgressChanged(window.getWebView(), 100);
        idle();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        // With the setting off, volume down leaves the scroll at 0.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down);
        assertEquals(0, window.getWebView().getScrollY());
        unnamed.SettingsManager.getInstance().setVolumeKeyScrollEnabled(true);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down);
        // With the setting on, volume down scrolls one window height; the check below ensures this
        // is not a 0 == 0 pass.
        assertEquals(window.getHeight(), window.getWebView().getScrollY());
        assertTrue(window.getHeight() > 0);
        // Volume up scrolls back by the same amount, to 0.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, window.getWebView().getScrollY());
        // Turns the shared setting off again so other cases see the default.
        unnamed.SettingsManager.getInstance().setVolumeKeyScrollEnabled(false);
    }

    @Test
    public void pageLoadRunsProgressTitleAndRecordsHistory() {
        // The first openPage creates the WebView and runs the load callbacks; the second goes
        // through the already active page view.
        openPage("http://example.com/a");
        openPage("http://example.com/b");
        assertTrue(window.isZoomActive());
        // After the second load the phase value reads 104 and no reload is pending.
        assertEquals(104, window.progressPhase);
        assertFalse(window.isReloadPending());
        // An update step now gives 100.
        window.updateProgress();
        assertEquals(100f, window.getProgress(), 0.001f);
        assertEquals("http://example.com/b", window.getDisplayTitle());
        boolean recorded = false;
        // Every entry is scanned, since the page's position in the history is not checked.
        for (Object o : UserHistory.getInstance().getEntries()) {
            recorded |= "http://example.com/b".equals(((unnamed.BookmarkItem) o).getUrl());
        }
        assertTrue(recorded);
    }

    /**
     * Opens a page as a link would: the shadow WebView keeps no history by itself, so the page is
     * pushed; the first load creates the WebView, later ones replay the page callbacks.
     */
    private void openPage(String url) {
        // Checked before open, because that first load is what creates the WebView.
        boolean first = window.getWebView() == null;
        open(url);
        // The shadow does not record loads as history, so the page is pushed by hand to give
        // goBack something to go back to.
        web().pushEntryToHistory(url);
        if (first) {
            web().performSuccessfulPageLoadClientCallbacks();
        }
    }

    @Test
    public void leavingTheBrowserPausesThePageViewAndComingBackResumesIt() {
        openPage("http://example.com/");
        openPage("http://example.com/b");
        // The activity's lifecycle calls are made directly; the draining afterwards runs any
        // posted work before the shadow is read.
        activity.onPause();
        idle();
        assertTrue(web().wasOnPauseCalled());
        activity.onResume();
        idle();
        assertTrue(web().wasOnResumeCalled());
    }

    @Test
    public void backAndForwardAcrossStartPageAndWebView() {
        // A new window begins on the start page widget.
        assertTrue(window.isWidgetActive());
        openPage("http://example.com/a");
        openPage("http://example.com/b");
        assertTrue(window.canGoBack());
        // The first goBack goes through the WebView once and the page view stays active.
        window.goBack();
        assertEquals(1, web().getGoBackInvocations());
        assertTrue(window.isZoomActive());
        // The second goBack leaves the page view for the start page without a second WebView
        // goBack.
        window.goBack();
        idle();
        assertTrue(window.isWidgetActive());
        assertEquals("ext:startpage", window.getCurrentUrl());
        assertTrue(window.canGoForward());
        // Forward from the start page shows the page view again without using the WebView; the
        // next forward calls WebView goForward once, after which no forward step is left.
        window.goForward();
        idle();
        assertTrue(window.isZoomActive());
        window.goForward();
        assertEquals(1, web().getGoForwardInvocations());
        assertFalse(window.canGoForward());
    }

    private void back() {
        // Both the down and the up event are sent, then queued work runs.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void backAfterALinkFollowedInsideThePage() {
        open("http://example.com/a");
        web().pushEntryToHistory("http://example.com/a");
        web().getWebChromeClient().onProgressChanged(window.getWebView(), 100);
        idle();
        // the page follows a link as a WebView reports it: asked first, then the new page's callbacks
        String b = "http://example.com/b";
        // The proxy answers getUrl with b; every other method returns whether its own name is
        // isForMainFrame, so isForMainFrame is true and any other boolean method is false.
        android.webkit.WebResourceRequest link = (android.webkit.WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[] {android.webkit.WebResourceRequest.class}, (p, m, a) ->
                        m.getName().equals("getUrl") ? android.net.Uri.parse(b) : (Object) m.getName().equals("isForMainFrame"));
        // false means the WebView loads the link itself, with no redirect through the window.
        assertFalse(web().getWebViewClient().shouldOverrideUrlLoading(window.getWebView(), link));
        web().pushEntryToHistory(b);
        web().getWebViewClient().onPageStarted(window.getWebView(), b, null);
        web().getWebViewClient().onPageFinished(window.getWebView(), b);
        // The back key makes exactly one WebView goBack and returns the window to page a.
        back();
        assertEquals(1, web().getGoBackInvocations());
        assertEquals("http://example.com/a", window.getCurrentUrl());
        // The controller's forward leads back to b.
        BrowserController.getInstance().goForward();
        assertEquals(b, window.getCurrentUrl());
    }

    @Test
    public void backEndsAFullScreenPageVideoAndNothingElse() {
        openPage("http://example.com/a");
        openPage("http://example.com/b");
        final int[] hidden = {0};
        View video = new View(activity);
        // The callback counts how often the window asks for the full-screen view to end.
        web().getWebChromeClient().onShowCustomView(video, () -> hidden[0]++);
        idle();
        // The window puts the video inside a holder view; its parent shows that the holder is
        // attached.
        View holder = (View) video.getParent();
        assertNotNull(holder.getParent());
        // Back ends the video once, detaches the holder and makes no WebView goBack.
        back();
        assertEquals(1, hidden[0]);
        assertNull(holder.getParent());
        assertEquals(0, web().getGoBackInvocations());
    }

    private void swipe(int dx, int dy) {
        // Down at (100, 300) and up 50 ms later, moved by dx and dy.
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100 + dx, 300 + dy, 0));
        idle();
    }

    @Test
    public void horizontalSwipeNavigatesBack() {
        openPage("http://example.com/a");
        openPage("http://example.com/b");
        // A ratio of 1.8 (above 1.732) is a swipe; a steeper one is not.
        swipe(300, 200);
        // 300 / 200 = 1.5, below the limit, so no back.
        assertEquals(0, web().getGoBackInvocations());
        // 300 / 167 ≈ 1.80 passes the limit, so one WebView goBack.
        swipe(300, 167);
        assertEquals(1, web().getGoBackInvocations());
    }

    @Test
    public void reloadAndStop() {
        openPage("http://example.com/a");
        openPage("http://example.com/b");
        // RELOAD reloads the WebView once and marks a reload as pending.
        MessageSender.send(MessageCodes.RELOAD);
        idle();
        assertEquals(1, web().getReloadInvocations());
        assertTrue(window.isReloadPending());
        // Stopping clears the pending flag.
        window.stopLoading();
        assertFalse(window.isReloadPending());
    }

    @Test
    public void reloadShowsTheLoadingBarUntilTheEnd() {
        openPage("http://example.com/a");
        openPage("http://example.com/b");
        // Two seconds after the loads the bar is already hidden.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        android.widget.ProgressBar bar = (android.widget.ProgressBar)
                ((android.view.ViewGroup) BrowserController.getInstance().getMainView()).getChildAt(1);
        assertEquals(View.GONE, bar.getVisibility());
        MessageSender.send(MessageCodes.RELOAD);
        idle();
        // A page start then progress 30 is what shows the bar again during a reload.
        web().getWebViewClient().onPageStarted(window.getWebView(), "http://example.com/b", null);
        web().getWebChromeClient().onProgressChanged(window.getWebView(), 30);
        idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Progress 100 and two more seconds hide it.
        web().getWebChromeClient().onProgressChanged(window.getWebView(), 100);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void sslPromptProceedsOnceAndIgnoresASecondError() {
        open("https://example.com/");
        final int[] proceeded = {0};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { proceeded[0]++; }
        };
        // A second error arrives while the first prompt is still up; only one prompt is kept.
        web().getWebViewClient().onReceivedSslError(window.getWebView(), handler, null);
        web().getWebViewClient().onReceivedSslError(window.getWebView(), handler, null);
        assertTrue(window.sslDialogShowing);
        // -1 is DialogInterface.BUTTON_POSITIVE; the listener lets the handler proceed once and
        // clears the flag.
        new SslPositiveClickListener(window, handler).onClick(ShadowDialog.getLatestDialog(), -1);
        assertEquals(1, proceeded[0]);
        assertFalse(window.sslDialogShowing);
    }

    @Test
    public void chromeClientPromptsWindowsAndUploads() {
        open("http://example.com/");
        WebChromeClient chrome = web().getWebChromeClient();
        // The transport belongs to the window's WebView and receives the new window's WebView.
        WebView.WebViewTransport transport = window.getWebView().new WebViewTransport();
        // The result message targets a handler on the main looper, so the new window and its
        // WebView appear only after idle().
        assertTrue(chrome.onCreateWindow(window.getWebView(), false, true,
                Message.obtain(new Handler(Looper.getMainLooper()), 0, transport)));
        idle();
        assertEquals(2, BrowserController.getInstance().getWindowCount());
        assertNotNull(transport.getWebView());
        // Closing window 1 destroys the WebView that was handed over through the transport.
        BrowserController.getInstance().closeWindow(1);
        assertEquals(1, BrowserController.getInstance().getWindowCount());
        assertTrue(shadowOf((WebView) transport.getWebView()).wasDestroyCalled());
        // Starts true, so the false below shows the callback was called with allow false.
        final boolean[] granted = {true};
        chrome.onGeolocationPermissionsShowPrompt("http://example.com", new GeolocationPermissions.Callback() {
            @Override public void invoke(String origin, boolean allow, boolean retain) { granted[0] = allow; }
        });
        assertFalse(granted[0]);
        ((WebChromeHandler) chrome).openFileChooser(v -> { }, "*/*", "");
        assertNotNull(BrowserController.getInstance().fileCallback);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // the platform's own request for a file field gets the same chooser and the picked file
        android.net.Uri[][] picked = new android.net.Uri[1][];
        // The platform call returns true, starts a chooser as well, and the OK result below
        // reaches its callback as a one-element array.
        assertTrue(chrome.onShowFileChooser(window.getWebView(), v -> picked[0] = v, null));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        shadowOf(activity).receiveResult(started, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("file:///sdcard/a.txt")));
        assertEquals("file:///sdcard/a.txt", picked[0][0].toString());
    }

    @Test
    public void pageVideoGoesToThePlayerOnceUntilTheNextPage() {
        openPage("http://example.com/a");
        openPage("http://example.com/b");
        // Earlier intents are cleared so the checks see only those started by the alerts.
        shadowOf(activity).clearNextStartedActivities();
        WebChromeClient chrome = web().getWebChromeClient();
        // The first alert carrying the player marker starts an activity and is consumed; a second
        // one on the same page starts none.
        assertTrue(chrome.onJsAlert(window.getWebView(), "", "http://v.com/a.mp4#uc_js_player#Clip", new JsResult(r -> { })));
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        chrome.onJsAlert(window.getWebView(), "", "http://v.com/b.mp4#uc_js_player#Clip", new JsResult(r -> { }));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void secondCustomViewIsHiddenAtOnce() {
        open("http://example.com/");
        WebChromeClient chrome = web().getWebChromeClient();
        final int[] hidden = {0, 0};
        // While one custom view is shown, a second is ended at once through its own callback and
        // the first is left alone.
        chrome.onShowCustomView(new View(activity), () -> hidden[0]++);
        chrome.onShowCustomView(new View(activity), () -> hidden[1]++);
        assertEquals(0, hidden[0]);
        assertEquals(1, hidden[1]);
    }

    @Test
    public void engineUrlOpensTheJucViewAndItsEventsReachTheWindow() {
        // The ext:lp: address makes the engine view active, the URL stays as typed and the phase
        // value reads 104.
        open("ext:lp:lp_help");
        assertTrue(window.isJucActive());
        assertEquals("ext:lp:lp_help", window.getCurrentUrl());
        assertEquals(104, window.progressPhase);
        // The D-pad moves the engine's focus; other keys are not the engine's.
        assertTrue(window.handleKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        assertFalse(window.handleKeyEvent(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // A text field tapped in the engine page gets an edit box laid over it, where the engine says.
        window.webViewCallback.hasAny(new Object[] {10, 20, 100, 30, Boolean.TRUE, "abc", 12, Boolean.FALSE, 8, Color.YELLOW, Color.BLACK});
        idle();
        // find returns every UCEditText under the activity's decor view; the first is the
        // laid-over box.
        UCEditText box = unnamed.BrowserTestHost.find(activity.getWindow().getDecorView(), UCEditText.class).get(0);
        android.widget.FrameLayout.LayoutParams at = (android.widget.FrameLayout.LayoutParams) box.getLayoutParams();
        assertEquals("abc|10|100|30", box.getText() + "|" + at.leftMargin + "|" + at.width + "|" + at.height);
        // Going back to the start page must also remove the box.
        window.goBack();
        idle();
        assertTrue(window.isWidgetActive());
        // the edit box goes with its engine page, not left over the start page
        assertEquals(0, unnamed.BrowserTestHost.find(activity.getWindow().getDecorView(), UCEditText.class).size());
    }

    @Test
    public void textSizeZoomAndData() {
        openPage("http://example.com/");
        openPage("http://example.com/b");
        // scrollCurrentBy(150) shows up here as a text zoom of 150 in the WebView settings.
        window.scrollCurrentBy(150);
        assertEquals(150, window.getWebView().getSettings().getTextZoom());
        // The data reaches the WebView through loadDataWithBaseURL.
        window.loadData("http://example.com/x", "<p>x</p>");
        assertEquals("<p>x</p>", web().getLastLoadDataWithBaseURL().data);
        // Clearing window data clears the WebView history.
        window.clearWindowData();
        assertTrue(web().wasClearHistoryCalled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void engineFormControlsArePaintedThroughTheWindowsBridge() {
        open("ext:lp:lp_help");
        Bitmap bitmap = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Layout gives the engine view a 60 by 30 size before it draws; the pixel at (30, 5) must
        // then be white.
        window.jucView.layout(0, 0, 60, 30);
        window.jucView.draw(canvas);
        assertEquals(Color.WHITE, bitmap.getPixel(30, 5));
        Bitmap control = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        // drawCell paints a control into its own canvas and returns true; a non-transparent pixel
        // at (30, 20) shows it drew.
        assertTrue(window.webViewCallback.drawCell(0, 0, 60, 30, 8, true, new Canvas(control)));
        assertNotEquals(0, Color.alpha(control.getPixel(30, 20)));
        // drawFrame with a null canvas returns false.
        assertFalse(window.webViewCallback.drawFrame(0, 0, 10, 10, false, null));
    }

    @Test
    public void bookmarkPageFrameFollowsAHorizontalDrag() {
        // Three child pages in a Workspace measured and laid out at 100 by 200.
        Workspace pages = new Workspace(activity);
        for (int i = 0; i < 3; i++) {
            pages.addView(new View(activity));
        }
        pages.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 100, 200);
        long t = SystemClock.uptimeMillis();
        // A drag from x 80 to x 30 moves 50 px, so scrollX becomes 50 from page 0.
        pages.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 80, 10, 0));
        pages.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 30, 10, 0));
        assertEquals(50, pages.getScrollX());
    }

    @Test
    public void redrawsCountedPicturesEveryFourthCall() {
        final int[] redraws = {0};
        // The proxy counts postInvalidate calls; boolean methods return false, other primitive
        // ones a zero byte, and all others null.
        WebViewController view = (WebViewController) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[] {WebViewController.class}, (p, m, a) -> {
                    if (m.getName().equals("postInvalidate")) redraws[0]++;
                    return m.getReturnType() == boolean.class ? false : m.getReturnType().isPrimitive() ? (Object) (byte) 0 : null;
                });
        // Eight counted calls must give four redraws.
        for (int i = 0; i < 8; i++) {
            window.invalidateCounted(view);
        }
        assertEquals(4, redraws[0]);
    }

    @Test
    public void engineSelectListShowsItsOptionsAndTakesTheChoice() {
        open("ext:lp:lp_help");
        // Each option is an array of label, null and a one-element int array; the label is what
        // the dialog lists.
        java.util.Vector<Object[]> options = new java.util.Vector<Object[]>();
        options.add(new Object[] {"One", null, new int[] {0}});
        options.add(new Object[] {"Two", null, new int[] {0}});
        // fillList with false shows an AlertDialog of the labels.
        window.webViewCallback.fillList(options, false);
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Two", shadowOf(dialog).getItems()[1].toString());
        // Picking item 1 stores choice 1 on the engine view and dismisses the dialog.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(1, window.jucView.selectedChoice);
        assertFalse(dialog.isShowing());
    }
}
