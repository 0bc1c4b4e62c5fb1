/*
 * Drives one window of the in-app page engine through BrowserBridge. ensureWindow opens the engine
 * window on the first load or loadHtml, and later engine calls pass its id; without a window most
 * of them are skipped and the getters fall back to local values. Back and forward history is kept
 * here as two address stacks that load, goBack and goForward move between, with the current
 * address in url. Engine callbacks such as setList, setLollipopPosition and setPluginPos record
 * state or show a dialog and ask for a redraw, and onDraw lets the engine paint the page into the
 * canvas.
 */
package com.uc.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.uc.plugin.PluginController;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.Vector;

import unnamed.BrowserBridge;
import unnamed.IdGenerator;
import unnamed.PluginHost;
import unnamed.RenderSource;
import unnamed.RequestHandle;

/**
 * The view of one window of the in-app page engine (behind BrowserBridge). Every engine call is
 * keyed by the id of the engine window this view opened; the engine paints into this view's
 * canvas and reports back through the window's PluginHost (WebViewBridge).
 */
public class WebViewJUC extends View implements WebViewController {
    private static final int MESSAGE_ID = 1;
    /**
     * One slot shared by every instance: postAction fills it before posting MESSAGE_ID, and
     * getPendingAction and clearPendingAction read and empty it. A second postAction before the
     * slot is read replaces the first action.
     */
    private static Object pendingAction;

    /** 4 once the view has an engine window and can take actions. */
    int state;
    /**
     * Null until ensureWindow opens the engine window, and null again after detachWindow; most
     * bridge calls that take the window id check it first.
     */
    RequestHandle requestHandle;
    /**
     * Plug-in controllers placed on the page, each added once by setPluginPos; release empties it.
     */
    final Vector plugins = new Vector();
    /**
     * Options of the last form select, kept so the selection listener can fall back to them when
     * the engine reports none.
     */
    Vector choiceItems;
    /**
     * Index preselected in the single-choice dialog.
     */
    int selectedChoice;
    /**
     * Direction for the edge-scroll timer, set by startScrollTimer.
     */
    boolean scrollUp;

    private final PluginHost callback;
    private final JucMessageHandler messageHandler;
    private WebViewTouchListener webableListener;
    private final ArrayList<String> backUrls = new ArrayList<String>();
    private final ArrayList<String> forwardUrls = new ArrayList<String>();
    private String url;
    private boolean loading;
    private int[] selectionStart;
    private int[] selectionEnd;
    private Timer scrollTimer;
    private Object jsInterface;
    private String inputValue;
    private int textZoom = 100;
    private int viewMode;

    public WebViewJUC(Context context, PluginHost callback) {
        super(context);
        this.callback = callback;
        this.messageHandler = new JucMessageHandler(this, Looper.getMainLooper());
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    static int getMessageId() {
        return MESSAGE_ID;
    }

    static Object getPendingAction() {
        return pendingAction;
    }

    static void clearPendingAction() {
        pendingAction = null;
    }

    /**
     * Window id for bridge calls, -1 while no engine window is open.
     */
    private int id() {
        return requestHandle != null ? requestHandle.id : -1;
    }

    private BrowserBridge bridge() {
        return BrowserBridge.getInstance();
    }

    /**
     * Opens the engine window at most once per requestHandle. After that, state is 4 and the
     * window becomes the engine's active one; the selection listener sends the user's choice back
     * under the window id.
     */
    private void ensureWindow() {
        if (requestHandle == null) {
            requestHandle = bridge().openWindow(callback);
            requestHandle.selectionListener = new RequestHandle.SelectionListener() {
                public void onSelection(int selected, Vector options, boolean multiple) {
                    // When the engine passes no options, the items of the last dialog from
                    // showChoices are used instead, and nothing is sent when neither exists.
                    Vector items = options != null ? options : choiceItems;
                    if (items != null) {
                        bridge().selectOptions(selected, items, id(), multiple);
                    }
                }
            };
            state = 4;
            bridge().activateWindow(id());
        }
    }

    public void setWebableListener(WebViewTouchListener listener) {
        webableListener = listener;
    }

    /**
     * Opens the request's address in this view's engine window.
     */
    public void load(WebViewRequest request) {
        // A new navigation pushes the current address onto the back stack and drops the forward
        // stack: at A with forward [C], loading B gives back [..., A], forward [] and url B.
        ensureWindow();
        if (url != null) {
            backUrls.add(url);
        }
        forwardUrls.clear();
        open(request.getUrl());
    }

    /**
     * load, goBack and goForwardPage all end here. The address becomes url, loading stays set
     * until stopPage or stopLoading clears it, and the engine gets the address as a command for
     * this window.
     */
    private void open(String target) {
        url = target;
        loading = true;
        bridge().handleCommand(target, id(), 0, false);
        postInvalidate();
    }

    /** Runs an action of the engine on the UI thread once the view is ready. */
    void postAction(Object action) {
        pendingAction = action;
        messageHandler.sendEmptyMessage(MESSAGE_ID);
    }

    void onActionHandled() {
        postInvalidate();
    }

    public boolean reloadPage() {
        // False without an engine window; otherwise the bridge's own result.
        return requestHandle != null && bridge().reload(id());
    }

    public void cleanup() {
        if (requestHandle != null) {
            bridge().unloadPages(id());
        }
    }

    /** Closes the engine window; the view keeps its addresses. */
    public void detachWindow() {
        if (requestHandle != null) {
            bridge().closeWindow(id());
            // Clearing the handle makes the guarded calls skip the engine and lets the next load
            // or loadHtml open a fresh window through ensureWindow.
            requestHandle = null;
            state = 0;
        }
    }

    public void release() {
        detachWindow();
        plugins.clear();
        // Also cancels the edge-scroll Timer, whose thread would otherwise keep running the task.
        stopScrollTimer();
    }

    public void setCurrentJUCWindow() {
        if (requestHandle != null) {
            bridge().activateWindow(id());
        }
    }

    public byte getJucState() {
        // -1 without an engine window, else the engine's page state narrowed to a byte.
        return requestHandle == null ? -1 : (byte) bridge().getPageState(id());
    }

    @Override
    public String getUrl() {
        // The engine's original address wins; the locally tracked url covers the time with no
        // window or when the engine has none.
        String original = requestHandle == null ? null : bridge().getOriginalUrl(id());
        return original != null ? original : url;
    }

    @Override
    public String getTitle() {
        return requestHandle == null ? null : bridge().getTitle(id());
    }

    public int getScrollPosition() {
        return requestHandle == null ? 0 : bridge().getDrawnScrollY(id());
    }

    public int getMaxScroll() {
        return requestHandle == null ? 0 : bridge().getScrollRange(id());
    }

    @Override
    public int getScrollOffset() {
        return getScrollPosition();
    }

    @Override
    public int getHistoryIndex() {
        // The size of the back stack is the current entry's index in getHistoryList: back [A, B]
        // with url C gives list [A, B, C] and index 2.
        return backUrls.size();
    }

    public void scrollByDelta(int dy, long duration) {
        // Moves at once through scrollContentBy, whatever the duration.
        scrollContentBy(dy);
    }

    public void scrollContentBy(int dy) {
        // A zero delta or a missing window changes nothing and asks for no redraw.
        if (requestHandle != null && dy != 0) {
            requestHandle.scrollBy(dy);
            updateScrollState();
        }
    }

    public boolean isAtTop() {
        // Without a window the position is 0, so the view counts as at the top.
        return getScrollPosition() <= 0;
    }

    /** The D-pad keys move the engine's focus. */
    public boolean handleKeyDown(int keyCode) {
        if (requestHandle == null) {
            return false;
        }
        // The engine decides whether it used the key; the view is redrawn either way so that a
        // moved focus shows.
        boolean handled = bridge().handleKey(keyCode, id());
        postInvalidate();
        return handled;
    }

    public boolean handleKeyUp() {
        // A key-up counts as handled whenever a window exists.
        return requestHandle != null;
    }

    public void addJsInterface(Object object) {
        jsInterface = object;
    }

    public boolean hasForwardPage() {
        return !forwardUrls.isEmpty();
    }

    public void goForwardPage() {
        // Mirror of goBack: the current address goes onto the back stack and the last forward
        // address is opened. With an empty forward stack nothing happens.
        if (!forwardUrls.isEmpty()) {
            if (url != null) {
                backUrls.add(url);
            }
            open(forwardUrls.remove(forwardUrls.size() - 1));
        }
    }

    @Override
    public void goBack() {
        // Takes the most recent back address: with back [A, B] and url C it leaves back [A] and
        // forward [C], and opens B. With an empty back stack nothing happens.
        if (!backUrls.isEmpty()) {
            if (url != null) {
                forwardUrls.add(url);
            }
            open(backUrls.remove(backUrls.size() - 1));
        }
    }

    @Override
    public void goForward() {
        goForwardPage();
    }

    @Override
    public boolean canGoBack() {
        return !backUrls.isEmpty();
    }

    // Plug-ins placed on the page.
    void setPluginPos(PluginController controller, int x, int y, int width, int height) {
        // Position and size are not stored; the controller is recorded once and a redraw is
        // requested.
        if (!plugins.contains(controller)) {
            plugins.add(controller);
        }
        postInvalidate();
    }

    /** The two handles of a text selection: {x, y, height} each, in view coordinates. */
    void setLollipopPosition(int[] start, int[] end) {
        selectionStart = start;
        selectionEnd = end;
        postInvalidate();
    }

    /** A form select: a dialog of its options, single or multiple choice. */
    void setList(Vector items) {
        showChoices(items, false);
    }

    void updateList(Vector items) {
        showChoices(items, true);
    }

    private void showChoices(Vector items, boolean multiple) {
        choiceItems = items;
        if (items == null || items.isEmpty()) {
            return;
        }
        // Each item is an Object[] with its label at element 0. Element 2 marks the option as
        // checked when it is an int[] whose first value is 1; any other shape reads as unchecked.
        String[] labels = new String[items.size()];
        boolean[] checked = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            Object[] item = (Object[]) items.get(i);
            labels[i] = String.valueOf(item[0]);
            checked[i] = item[2] instanceof int[] && ((int[]) item[2])[0] == 1;
        }
        // Any exception while building or showing the dialog is dropped, leaving no dialog;
        // choiceItems is already updated by then.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            if (multiple) {
                builder.setMultiChoiceItems(labels, checked, new JucMultiChoiceListener(this));
                builder.setPositiveButton(android.R.string.ok, new JucAllClickListener(this));
                builder.setNegativeButton(android.R.string.cancel, new CloseClickListener(this));
            } else {
                builder.setSingleChoiceItems(labels, selectedChoice, new JucChoiceClickListener(this));
                builder.setNegativeButton(android.R.string.cancel, new CloseClickListener(this));
            }
            builder.show();
        } catch (Exception ignored) {
        }
    }

    int getTopOffset() {
        // Y of the view's top within its window, from getLocationInWindow.
        int[] location = new int[2];
        getLocationInWindow(location);
        return location[1];
    }

    int getCount() {
        return getWidth();
    }

    int getMode() {
        return getHeight();
    }

    void flushPage() {
        postInvalidate();
    }

    void startPage() {
        loading = true;
    }

    void stopPage() {
        loading = false;
        postInvalidate();
    }

    void setPreCachePageOrientation() {
        if (requestHandle != null) {
            // Asks the engine to refresh this window, if there is one; refreshView calls this
            // before its redraw.
            bridge().refreshWindow(id());
        }
    }

    int getPageVersion() {
        return unnamed.PageConfig.defaultVersion;
    }

    boolean isPageEmpty() {
        // Empty without a window, or when neither a title nor an address is known.
        return requestHandle == null || getTitle() == null && getUrl() == null;
    }

    void finishAnimation() {
        clearAnimation();
        postInvalidate();
    }

    void updateScrollState() {
        postInvalidate();
    }

    void refreshView() {
        setPreCachePageOrientation();
        postInvalidate();
    }

    private void stopScrollTimer() {
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
    }

    /** Scrolls the page steadily while a finger rests near the top or bottom edge. */
    void startScrollTimer(boolean up) {
        // Any running timer is cancelled first, so only one repeats at a time. The task starts at
        // once and repeats every 50 ms on the Timer's own thread until stopScrollTimer.
        stopScrollTimer();
        scrollUp = up;
        scrollTimer = new Timer();
        scrollTimer.schedule(new ScrollTimerTask(this), 0, 50);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (requestHandle != null) {
            // The engine paints this window's page straight into the canvas at the view's current
            // size; without a window only the default View drawing happens.
            bridge().draw(new RenderSource(canvas), id(), getWidth(), getHeight());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (webableListener != null) {
            webableListener.onWebScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch listener sees every event first. An event it consumes returns before the
        // end-of-touch check, so the edge-scroll timer is not stopped by that event.
        if (webableListener != null && webableListener.onTouch(event)) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            stopScrollTimer();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (handleKeyDown(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // WebViewController

    @Override
    public void reload() {
        reloadPage();
    }

    @Override
    public int getProgress() {
        // Only two values: 50 while loading, 100 otherwise.
        return loading ? 50 : 100;
    }

    @Override
    public ArrayList getHistoryList() {
        // The back stack followed by the current address, oldest first; forward addresses are left
        // out.
        ArrayList list = new ArrayList(backUrls);
        if (url != null) {
            list.add(url);
        }
        return list;
    }

    @Override
    public int getWebScrollX() {
        return 0;
    }

    @Override
    public int getWebScrollY() {
        return getScrollPosition();
    }

    @Override
    public Bitmap getFavicon() {
        return null;
    }

    @Override
    public String getFaviconUrl() {
        return null;
    }

    @Override
    public void fillContextMenu(ContextMenu menu) {
        // Sets only a header, the page title, and only when the engine has a title.
        if (menu != null && getTitle() != null) {
            menu.setHeaderTitle(getTitle());
        }
    }

    @Override
    public void loadHtml(String url, String html) {
        // Opens a window if needed; a null url is passed as an empty string.
        ensureWindow();
        bridge().loadUrl(url == null ? "" : url, "", id());
        postInvalidate();
    }

    @Override
    public void saveState(byte[] data) {
        if (requestHandle != null) {
            bridge().setPage(null, id());
        }
    }

    @Override
    public boolean dispatchKey(int keyCode) {
        return handleKeyDown(keyCode);
    }

    /** Saves the page in the engine's own format (.uhtml). */
    @Override
    public boolean saveToFile(File file, byte type) {
        // False without a window, else the bridge's result.
        return requestHandle != null && bridge().saveThumbnail(id(), file, type);
    }

    @Override
    public void setViewMode(int mode) {
        // The mode (and the zoom in setTextZoom) is kept even without a window; the engine gets it
        // only when one exists.
        viewMode = mode;
        if (requestHandle != null) {
            bridge().setDrawMode(mode, id());
        }
    }

    @Override
    public void setTextZoom(int percent) {
        textZoom = percent;
        if (requestHandle != null) {
            bridge().zoom(percent, id());
        }
    }

    @Override
    public void clearSelection() {
        selectionStart = null;
        selectionEnd = null;
        postInvalidate();
    }

    @Override
    public void setProgress(int progress) {
        if (requestHandle != null) {
            bridge().zoom(progress, id());
        }
    }

    @Override
    public byte getState() {
        return getJucState();
    }

    @Override
    public String getUserAgent() {
        return IdGenerator.getUserAgent(getUrl(), IdGenerator.getBaseUserAgent());
    }

    @Override
    public boolean isFullScreen() {
        return ActivityBrowser.fullscreen;
    }

    @Override
    public String getOriginalUrl() {
        return getUrl();
    }

    @Override
    public String getSearchText() {
        return null;
    }

    @Override
    public void requestFocusNodeHref(Message message) {
        if (message != null) {
            // Puts the current address and title under the keys url and title, then delivers the
            // message only when it has a target handler.
            message.getData().putString("url", getUrl());
            message.getData().putString("title", getTitle());
            if (message.getTarget() != null) {
                message.sendToTarget();
            }
        }
    }

    @Override
    public void setContextMenuPopuped(boolean popuped) {
    }

    /** The text typed into the input box goes back into the focused form field. */
    @Override
    public void setInputBoxValue(String value) {
        // The value is kept in inputValue in every case, but reaches the engine only when a window
        // exists and the value is not null.
        inputValue = value;
        if (requestHandle != null && value != null) {
            requestHandle.handleAction(value);
        }
        postInvalidate();
    }

    @Override
    public void stopLoading() {
        loading = false;
        stopPage();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void destroyView() {
        release();
    }

    @Override
    public void onEnterFullscreen() {
        // Sets the shared full-screen flag even when no activity instance exists, and applies it
        // to the activity's window only when one does.
        ActivityBrowser.fullscreen = true;
        if (ActivityBrowser.getInstance() != null) {
            ActivityBrowser.applyFullscreen(ActivityBrowser.getInstance().getWindow());
        }
    }

    @Override
    public void onPause() {
        stopScrollTimer();
    }

    @Override
    public void resumeTimers() {
    }

    @Override
    public void clearHistory() {
        // Empties both address stacks; url stays, so getHistoryList still returns one entry while
        // url is set.
        backUrls.clear();
        forwardUrls.clear();
    }

    @Override
    public void clearCache() {
        // Not tied to this window; it runs even when no window is open.
        bridge().clearCache();
    }
}
