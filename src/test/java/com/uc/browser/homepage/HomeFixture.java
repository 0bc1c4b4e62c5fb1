package com.uc.browser.homepage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.uc.browser.homepage.view.HomeWidget;
import com.uc.browser.homepage.view.WidgetCenter;
import com.uc.platform.PlatformContext;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseHandler;
import unnamed.CardManager;
import unnamed.HashUtil;
import unnamed.MessageCodes;
import unnamed.MessageSender;
import unnamed.ResourceManager;
import unnamed.SettingsManager;

/**
 * Test host of the home page: an activity, the bus bound to it, the HomepageController built as
 * ActivityBrowser builds it, INIT_HOMEPAGE sent as the start-up chain sends it, and the start page
 * shown as the first window shows it. Records the messages the page sends out.
 */
final class HomeFixture {
    final Activity activity;
    /** The controller when the fixture built it (null when ActivityBrowser built it). */
    final HomepageController controller;
    final WidgetCenter wc;
    final Recorder sent;

    /** A handler on the bus that keeps the messages it is registered for. */
    static final class Recorder extends BaseHandler {
        final List<Message> got = new ArrayList<Message>();

        Recorder(int... codes) {
            for (int c : codes) {
                registerMessage(c);
            }
        }

        @Override
        public void handleMessage(Message m) {
            got.add(Message.obtain(m));
        }

        Message last(int code) {
            for (int i = got.size() - 1; i >= 0; i--) {
                if (got.get(i).what == code) {
                    return got.get(i);
                }
            }
            return null;
        }
    }

    /** Drops the singletons a previous test left (one JVM runs several tests). */
    static void resetSingletons() throws Exception {
        set(WidgetCenter.class, "sInstance", null);
        set(HashUtil.class, "instance", null);
        java.lang.reflect.Constructor<CardManager> c = CardManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        set(CardManager.class, "instance", c.newInstance());
    }

    /** Caches of paths under the data folder: made again for this test's folder. */
    static void resetPathCaches() throws Exception {
        set(HashUtil.class, "cacheDir", null);
        java.lang.reflect.Constructor<unnamed.BitmapCache> b = unnamed.BitmapCache.class.getDeclaredConstructor();
        b.setAccessible(true);
        set(unnamed.BitmapCache.class, "INSTANCE", b.newInstance());
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    HomeFixture() throws Exception {
        this(null);
    }

    /** seed runs on the tile data before the page is built (the data as a last run saved it). */
    HomeFixture(java.util.function.Consumer<HashUtil> seed) throws Exception {
        resetSingletons();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformContext.init(activity);
        resetPathCaches();
        ResourceManager.getInstance().init(activity);
        SettingsManager.getInstance().load();
        BaseHandler.init(activity, null);
        if (seed != null) {
            HashUtil data = HashUtil.getInstance();
            data.load();
            seed.accept(data);
            data.save();
        }
        controller = new HomepageController();
        sent = new Recorder(MessageCodes.OPEN_URL, MessageCodes.OPEN_URL_NEW_WINDOW, MessageCodes.HOMEPAGE_READY,
                MessageCodes.EDIT_MODE_ENTERED, MessageCodes.EDIT_MODE_EXITED, MessageCodes.ADD_WIDGET_SHOWN);
        MessageSender.send(MessageCodes.INIT_HOMEPAGE);
        idle(10);
        wc = controller.widgetCenter;
        activity.setContentView(wc);
        idle(600);
    }

    /**
     * The browser as the launcher starts it (ActivityBrowser builds every controller, the
     * BrowserController included); the start page is built by INIT_HOMEPAGE when the start-up
     * chain has not built it yet, and shown in place of the first window.
     */
    static HomeFixture inBrowser(java.util.function.Consumer<HashUtil> seed) throws Exception {
        return new HomeFixture(seed, true);
    }

    private HomeFixture(java.util.function.Consumer<HashUtil> seed, boolean browser) throws Exception {
        resetSingletons();
        org.robolectric.android.controller.ActivityController<com.uc.browser.ActivityBrowser> ac =
                Robolectric.buildActivity(com.uc.browser.ActivityBrowser.class).create();
        activity = ac.get();
        resetPathCaches();
        if (seed != null) {
            HashUtil data = HashUtil.getInstance();
            data.load();
            seed.accept(data);
            data.save();
        }
        ac.start().resume().visible();
        controller = null;
        sent = new Recorder(MessageCodes.OPEN_URL, MessageCodes.OPEN_URL_NEW_WINDOW, MessageCodes.HOMEPAGE_READY,
                MessageCodes.EDIT_MODE_ENTERED, MessageCodes.EDIT_MODE_EXITED, MessageCodes.ADD_WIDGET_SHOWN);
        idle(10);
        WidgetCenter center = WidgetCenter.getInstance(activity);
        if (center.getWidgetView() == null) {
            MessageSender.send(MessageCodes.INIT_HOMEPAGE);
            idle(10);
        }
        wc = center;
        if (!wc.isShown()) {
            if (wc.getParent() != null) {
                ((android.view.ViewGroup) wc.getParent()).removeView(wc);
            }
            activity.setContentView(wc);
        }
        idle(600);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets a java.util.Timer task fire on its own thread, then runs what it posted. */
    static void waitTimer(long ms) throws InterruptedException {
        Thread.sleep(ms);
        idle(50);
    }

    HomeWidget tile(int index) {
        return wc.getWidgetView().getWidgetAt(index);
    }

    int tileCount() {
        return wc.getWidgetView().getWidgetCount();
    }

    static int[] center(View v) {
        int[] p = new int[2];
        v.getLocationOnScreen(p);
        return new int[] {p[0] + v.getWidth() / 2, p[1] + v.getHeight() / 2};
    }

    /** A touch event at a screen point, dispatched to the start page as the window does. */
    void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        wc.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** Long press on a tile (edit mode, drag starts), then the finger moves to (x, y). */
    void pressAndDrag(HomeWidget source, int x, int y) {
        int[] c = center(source);
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        source.performLongClick();
        touch(MotionEvent.ACTION_MOVE, x, y);
    }
}
