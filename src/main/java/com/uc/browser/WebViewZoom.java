/*
 * Wraps the platform WebView for one browser window behind the same WebViewController calls as the
 * engine view, mostly by mapping each onto a WebView or WebSettings method. loadPage marks
 * loadState as loading before handing the address to loadUrl, which runs javascript: addresses as
 * scripts instead of loading them; getState reports loadState as a byte. Touch and scroll events
 * go first to the WebViewTouchListener set through setWebableListener. The history getters read a
 * copy of WebView's back-forward list.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.uc.bordcast.CardFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

import unnamed.KeyMappings;

/**
 * The Android WebView engine of one window. loadPage is where a page address enters the WebView.
 */
public class WebViewZoom extends WebView implements WebViewController {
    /** 1 while a page loads, 0 once it has finished. */
    int loadState;
    /** The old webkit's text-selection methods; absent on this platform. */
    Method beginMethod;
    Method zoomMethod;
    private WebViewTouchListener webableListener;
    private boolean loading;
    private boolean needSelectCopyMenuItem = true;
    private boolean contextMenuPopuped;
    private boolean animating;
    private ContextMenuHelper blankNodeHitListener;

    public WebViewZoom(Context context) {
        super(context);
        // Pinch zoom and the platform's zoom controls are on from construction.
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
    }

    public void setWebableListener(WebViewTouchListener listener) {
        webableListener = listener;
    }

    /** Script addresses run in the page (as WebView does for javascript: URLs) rather than load. */
    @Override
    public void loadUrl(String url) {
        if (url != null && url.startsWith("javascript:")) {
            evaluateJavascript(url.substring("javascript:".length()), null);
            return;
        }
        super.loadUrl(url);
    }

    public void loadPage(String url) {
        loadState = 1;
        loadUrl(url);
    }

    public void setFormStoreMethod(boolean store) {
        // Form data is saved only when the caller asks for it and the user's setting also allows
        // it.
        getSettings().setSaveFormData(store && unnamed.SettingsManager.getInstance().isSaveFormEnabled());
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void pauseView() {
        onPause();
    }

    public void resumeView() {
        onResume();
    }

    /**
     * Scrolls the page by dy; duration is in ms, -1 for at once.
     */
    public void scrollByDelta(int dy, long duration) {
        // The furthest scroll is the scaled content height minus the view height, never below 0.
        // Content of 2000 at scale 1.5 in an 800-pixel view gives 2200, so scrollY 2100 plus 300
        // stops at 2200.
        int max = Math.max(0, (int) Math.floor(getContentHeight() * getScale()) - getHeight());
        int target = Math.max(0, Math.min(max, getScrollY() + dy));
        // With no scrollable range (short content or a content height of 0), only the lower bound
        // of 0 applies.
        if (max == 0) {
            target = Math.max(0, getScrollY() + dy);
        }
        scrollTo(getScrollX(), target);
    }

    @Override
    public int getScrollOffset() {
        return getScrollY();
    }

    @Override
    public int getHistoryIndex() {
        // Index of the current entry in a copy of the back-forward list, in the same order as
        // getHistoryList; 0 when there is no list.
        WebBackForwardList list = copyBackForwardList();
        return list == null ? 0 : list.getCurrentIndex();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (webableListener != null) {
            // A page that scrolls sideways keeps the finger's swipe for itself.
            if (l != oldl) {
                webableListener.setCancelBackOrForwardFlag(true);
            }
            webableListener.onWebScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An event the listener consumes never reaches WebView.
        if (webableListener != null && webableListener.onTouch(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Nothing under the finger: no link, image or text field.
     */
    public boolean isBlankNode() {
        HitTestResult result = getHitTestResult();
        // A null result counts as blank; an unknown hit counts as blank only when it carries no
        // extra data.
        return result == null || result.getType() == HitTestResult.UNKNOWN_TYPE && result.getExtra() == null;
    }

    public void setBlankNodeHitListener(ContextMenuHelper helper) {
        blankNodeHitListener = helper;
        // Unless both reflective methods are present, the helper is told at once with true;
        // otherwise the work runs on a new thread through ReflectiveZoomRunnable.
        if (beginMethod == null || zoomMethod == null) {
            helper.updateContextMenu(true);
        } else {
            new Thread(new ReflectiveZoomRunnable(this, this, 0, 0, 0, helper)).start();
        }
    }

    public void setNeedSelectCopyMenuItem(boolean need) {
        needSelectCopyMenuItem = need;
    }

    public void finishAnimation() {
        animating = false;
        clearAnimation();
        postInvalidate();
    }

    @Override
    public void fillContextMenu(ContextMenu menu) {
        HitTestResult result = getHitTestResult();
        // Nothing is added unless the hit carries extra data, which becomes the menu header; a hit
        // of any other type keeps just that header.
        if (menu != null && result != null && result.getExtra() != null) {
            menu.setHeaderTitle(result.getExtra());
            // a link, a linked image, an image: the items BrowserController.onMenuItemSelected acts on
            if (result.getType() == HitTestResult.SRC_ANCHOR_TYPE) {
                CardFactory.inflateMenu(KeyMappings.editKeys, menu);
            } else if (result.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                CardFactory.inflateMenu(KeyMappings.mediaKeys, menu);
            } else if (result.getType() == HitTestResult.IMAGE_TYPE) {
                CardFactory.inflateMenu(KeyMappings.fnKeys, menu);
            }
        }
    }

    @Override
    public ArrayList getHistoryList() {
        // Addresses of all entries, oldest first, including any forward entries after the current
        // one.
        ArrayList list = new ArrayList();
        WebBackForwardList history = copyBackForwardList();
        if (history != null) {
            for (int i = 0; i < history.getSize(); i++) {
                WebHistoryItem item = history.getItemAtIndex(i);
                list.add(item.getUrl());
            }
        }
        return list;
    }

    @Override
    public int getWebScrollX() {
        return getScrollX();
    }

    @Override
    public int getWebScrollY() {
        return getScrollY();
    }

    @Override
    public String getFaviconUrl() {
        String url = getUrl();
        if (url == null) {
            return null;
        }
        String[] parts = unnamed.UrlParser.splitParts(url);
        return parts[0] + "://" + parts[1] + (parts[2].length() > 0 ? ":" + parts[2] : "") + "/favicon.ico";
    }

    @Override
    public void loadHtml(String url, String html) {
        // The given address serves both as the base for relative links and as the history entry.
        loadDataWithBaseURL(url, html, "text/html", "utf-8", url);
    }

    /**
     * Posts the bytes to the current page's address.
     */
    @Override
    public void saveState(byte[] data) {
        if (getUrl() != null) {
            // Without a current address nothing is sent.
            postUrl(getUrl(), data);
        }
    }

    @Override
    public boolean dispatchKey(int keyCode) {
        // Always reports the key as unhandled, leaving it to the caller.
        return false;
    }

    /**
     * Saves the page as a web archive (.html); the type byte is not needed by WebView.
     */
    @Override
    public boolean saveToFile(File file, byte type) {
        try {
            // Any exception, including one from a null file, gives false; true means the call
            // returned without an exception.
            saveWebArchive(file.getAbsolutePath());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void setViewMode(int mode) {
        // Any mode other than 0 turns on overview mode, which zooms the page out to fit the screen
        // width.
        getSettings().setLoadWithOverviewMode(mode != 0);
    }

    @Override
    public void setTextZoom(int percent) {
        getSettings().setTextZoom(percent);
    }

    @Override
    public void setProgress(int scale) {
        // The value becomes the WebView's initial scale, in percent.
        setInitialScale(scale);
    }

    @Override
    public byte getState() {
        return (byte) loadState;
    }

    @Override
    public String getUserAgent() {
        return getSettings().getUserAgentString();
    }

    @Override
    public boolean isFullScreen() {
        return ActivityBrowser.fullscreen;
    }

    @Override
    public String getSearchText() {
        return null;
    }

    @Override
    public void setContextMenuPopuped(boolean popuped) {
        contextMenuPopuped = popuped;
    }

    /**
     * Puts the text into the focused field of the page.
     */
    @Override
    public void setInputBoxValue(String value) {
        if (value == null) {
            return;
        }
        // Backslashes are escaped first so the escapes added for quotes and newlines are not
        // doubled; the value then stays inside the single-quoted script string, so it's becomes
        // it\'s.
        String js = value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n");
        // Sets the value of whichever element has focus in the page; with no focused element
        // nothing changes.
        evaluateJavascript("(function(){var e=document.activeElement;if(e){e.value='" + js + "';}})()", null);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void destroyView() {
        // Releases the WebView, which cannot be used afterwards.
        destroy();
    }

    @Override
    public void onEnterFullscreen() {
        ActivityBrowser.fullscreen = true;
        if (ActivityBrowser.getInstance() != null) {
            ActivityBrowser.applyFullscreen(ActivityBrowser.getInstance().getWindow());
        }
    }

    @Override
    public void clearSelection() {
        // Selection is cleared by taking the focus away from the view.
        clearFocus();
    }

    @Override
    public void clearCache() {
        // true clears the files on disk as well as the memory cache.
        clearCache(true);
    }

    @Override
    public Bitmap getFavicon() {
        return super.getFavicon();
    }

    @Override
    public void requestFocusNodeHref(Message msg) {
        super.requestFocusNodeHref(msg);
    }
}
