package com.uc.browser;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.ContextMenu;

import java.io.File;
import java.util.ArrayList;

/**
 * Operations a browser page view exposes for loading, history, scrolling, zoom, menus, state and
 * teardown.
 */
public interface WebViewController {
    void refreshView();
    int getLoadProgress();
    ArrayList getHistoryList();
    int getPageScrollX();
    int getPageScrollY();
    Bitmap getIcon();
    String getIconUrl();
    void populateContextMenu(ContextMenu cm);
    void loadHtml(String html, String baseUrl);
    void restoreState(byte[] bytes);
    boolean dispatchKey(int keyCode);
    /**
     * The byte argument is passed through to the implementation's save.
     */
    boolean saveToFile(File file, byte b);
    void activate();
    void setViewMode(int mode);
    /**
     * The text size is given as a percentage.
     */
    void setTextZoom(int percent);
    void cancelSelection();
    void setPageProgress(int progress);
    byte getLoadState();
    String getTitle();
    String getUrl();
    void goBack();
    void goForward();
    void hideSearchBox();
    String getUserAgent();
    boolean isFullScreen();
    String getSourceUrl();
    void postInvalidate();
    String getSearchText();
    void closeZoom();
    void requestFocusNodeHref(Message message);
    void updateScrollState();
    void setContextMenuPopuped(boolean menuPopuped);
    void setInputBoxValue(String s);
    void stopLoading();
    /**
     * The load state also comes as a byte through getLoadState.
     */
    boolean isLoadingPage();
    void destroyView();
    void enterFullscreen();
    boolean canSaveLink();
}
