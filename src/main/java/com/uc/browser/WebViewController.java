/*
 * Contract for a browser web view covering navigation, loading, history, scrolling, favicon,
 * context menu, text zoom, saving, full screen and lifecycle calls. Two default methods serve
 * implementations that do not override them: getHistoryIndex returns 0, and getScrollOffset reuses
 * getWebScrollY.
 */
package com.uc.browser;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.ContextMenu;

import java.io.File;
import java.util.ArrayList;

public interface WebViewController {
    void reload();
    int getProgress();
    ArrayList getHistoryList();
    int getWebScrollX();
    int getWebScrollY();
    Bitmap getFavicon();
    String getFaviconUrl();
    void fillContextMenu(ContextMenu cm);
    void loadHtml(String url, String html);
    void saveState(byte[] bytes);
    boolean dispatchKey(int keyCode);
    boolean saveToFile(File file, byte b);
    void setViewMode(int mode);
    void setTextZoom(int percent);
    void clearSelection();
    void setProgress(int progress);
    byte getState();
    String getTitle();
    String getUrl();
    void goBack();
    void goForward();
    String getUserAgent();
    boolean isFullScreen();
    String getOriginalUrl();
    void postInvalidate();
    String getSearchText();
    void requestFocusNodeHref(Message message);
    void setContextMenuPopuped(boolean menuPopuped);
    void setInputBoxValue(String s);
    void stopLoading();
    /**
     * The load state also comes as a byte through getState.
     */
    boolean isLoading();
    void destroyView();
    void onEnterFullscreen();
    boolean canGoBack();
    void onPause();
    void resumeTimers();
    void clearHistory();
    void clearCache();
    /**
     * The engine's own history index; the start page has none.
     */
    default int getHistoryIndex() { return 0; }
    /**
     * Defaults to the vertical scroll, so an implementation that only provides getWebScrollY still
     * reports a scroll offset.
     */
    default int getScrollOffset() { return getWebScrollY(); }
}
