/*
 * Holds the browser windows in a list and attaches only the active one as its child.
 * setActiveWindow detaches the old window, attaches the new one and sends toolbar and address
 * updates, and removeWindow picks a new active index. Every window reports to this view through
 * the WebWindowListener callbacks. For the active window it sends messages for the title, toolbar
 * and address, and it passes every callback on to windowListener when one is set.
 */
package com.uc.browser;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;

import unnamed.MessageCodes;
import unnamed.MessageSender;

/**
 * The content view that holds the open windows and shows the active one. It hears every window's
 * callbacks and tells the controller about the active window's title, address and view changes.
 */
public class BrowserView extends FrameLayout implements WebWindowListener {
    /** Something shown above the page (a menu or tip) that the next touch closes. */
    public interface Overlay {
        boolean isShowing();
        void hide();
    }

    /**
     * Stays null until setOverlay is called; isOverlayActive only checks that one is set, not
     * whether it is showing.
     */
    Overlay overlay;
    /**
     * Every window ever created that has not been removed, in creation order; the positions here
     * are the indexes used by the whole class.
     */
    private final ArrayList<WindowUCWeb> windows = new ArrayList<WindowUCWeb>();
    /**
     * Index into windows of the attached window, or -1 when there is none (no window yet, or all
     * removed).
     */
    private int activeIndex = -1;
    private WebWindowListener windowListener;

    public BrowserView(Context context) {
        super(context);
        setOnTouchListener(new BrowserViewTouchListener(this));
    }

    public void setOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    /** Another listener (the controller) that hears the window callbacks after this view. */
    public void setWindowListener(WebWindowListener listener) {
        windowListener = listener;
    }

    public boolean isOverlayActive() {
        return overlay != null;
    }

    /**
     * A new window at the end of the list; the first one becomes active.
     */
    public WindowUCWeb newWindow() {
        WindowUCWeb window = new WindowUCWeb(getContext());
        window.setCallBack(this);
        windows.add(window);
        // Only the first window, or the first after all were removed, is activated here; later
        // windows stay detached until setActiveWindow picks them.
        if (activeIndex < 0) {
            setActiveWindow(windows.size() - 1);
        }
        return window;
    }

    public int getWindowCount() {
        return windows.size();
    }

    public WindowUCWeb getWindow(int index) {
        // Out-of-range indexes, including -1, give null, so callers test for null instead of
        // catching exceptions.
        return index >= 0 && index < windows.size() ? windows.get(index) : null;
    }

    public int indexOf(WindowUCWeb window) {
        return windows.indexOf(window);
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    public WindowUCWeb getActiveWindow() {
        return getWindow(activeIndex);
    }

    public void setActiveWindow(int index) {
        WindowUCWeb target = getWindow(index);
        if (target == null) {
            return;
        }
        WindowUCWeb old = getActiveWindow();
        // A window that is already active is not deactivated, so calling this again with the same
        // index only refreshes it and resends the messages.
        if (old != null && old != target) {
            old.deactivate();
            old.pauseZoomView();
            removeView(old);
        }
        activeIndex = index;
        // A view can have only one parent, so the window is taken from any other parent first;
        // addView would throw otherwise.
        if (target.getParent() != this) {
            if (target.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) target.getParent()).removeView(target);
            }
            // -1, -1 is MATCH_PARENT, so the window fills this view.
            addView(target, new FrameLayout.LayoutParams(-1, -1));
        }
        target.activate();
        target.resumeZoomView();
        target.attachCurrentView();
        if (BrowserController.getInstance() != null) { // the bars show the load of the window now current
            BrowserController.getInstance().setLoading(target.isProgressActive());
        }
        MessageSender.sendMessage(MessageCodes.UPDATE_TOOLBAR);
        MessageSender.sendMessage(MessageCodes.UPDATE_URL, 0, 0, target.getCurrentUrl());
    }

    /**
     * Closes a window; the one after it (or the last) becomes active.
     */
    public void removeWindow(int index) {
        WindowUCWeb window = getWindow(index);
        if (window == null) {
            return;
        }
        // Read before the remove, because the remove shifts every later index down by one.
        boolean wasActive = index == activeIndex;
        windows.remove(index);
        removeView(window);
        window.deactivate();
        window.releaseAll();
        if (windows.isEmpty()) {
            activeIndex = -1;
        } else if (wasActive) {
            // Cleared so that setActiveWindow finds no old window; the removed one is already
            // detached and released. Example: [A,B,C], C active at 2, remove 2 gives [A,B] and
            // min(2,1)=1, so B becomes active.
            activeIndex = -1;
            setActiveWindow(Math.min(index, windows.size() - 1));
        } else if (index < activeIndex) {
            // Example: [A,B,C] with C active at 2; removing A moves C to index 1, so activeIndex
            // becomes 1.
            activeIndex--;
        }
    }

    private boolean isActive(WindowUCWeb w) {
        return w != null && w == getActiveWindow();
    }

    @Override
    public void onPageFinished(String url, String title, int state) {
        MessageSender.sendMessage(MessageCodes.UPDATE_TOOLBAR);
        if (windowListener != null) {
            windowListener.onPageFinished(url, title, state);
        }
    }

    @Override
    public boolean onWindowTouch(WindowUCWeb w, MotionEvent ev) {
        // The touch closes a showing overlay but still reaches the listener; with no listener it
        // returns false and is not consumed.
        if (overlay != null && overlay.isShowing()) {
            overlay.hide();
        }
        return windowListener != null && windowListener.onWindowTouch(w, ev);
    }

    @Override
    public void onWindowTitle(WindowUCWeb w, String title) {
        // Only the active window's title goes to the bar; the titles of background windows are
        // still passed on to the listener.
        if (isActive(w)) {
            MessageSender.sendMessage(MessageCodes.PAGE_TITLE, 0, 0, title);
        }
        if (windowListener != null) {
            windowListener.onWindowTitle(w, title);
        }
    }

    @Override
    public void onWindowChanged(WindowUCWeb w) {
        if (isActive(w)) {
            MessageSender.sendMessage(MessageCodes.UPDATE_TOOLBAR);
            MessageSender.sendMessage(MessageCodes.UPDATE_URL, 0, 0, w.getCurrentUrl());
        }
        if (windowListener != null) {
            windowListener.onWindowChanged(w);
        }
    }

    @Override
    public void onWindowScrolled(WindowUCWeb w, int x, int y) {
        if (windowListener != null) {
            windowListener.onWindowScrolled(w, x, y);
        }
    }
}
