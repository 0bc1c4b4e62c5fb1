package com.uc.browser;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches ActivityBrowser the way the launcher does (or with a VIEW intent for
 * -Durl=...), runs the start-up chain, prints what the screen shows and writes it as a PNG
 * (-Dpng=..., default target/screen.png). Not part of the test run (its name does not end in
 * Test):  mvn -q -o test -Dtest=BrowserStart [-Durl=http://127.0.0.1:8080/] -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BrowserStart {

    /** Builds, creates, starts and resumes ActivityBrowser, then runs the looper through start-up. */
    static ActivityBrowser launch(String url) {
        return start(url).get();
    }

    static void idle(int steps) {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    static ActivityController<ActivityBrowser> start(String url) {
        ActivityController<ActivityBrowser> controller = create(url);
        idle(40);
        waitForMainView();
        return controller;
    }

    /** The config exchange ends the loading screen from its own thread: wait in real time. */
    static void waitForMainView() {
        for (int i = 0; i < 500 && BrowserController.getInstance().getCurrentWindow() == null; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
            idle(1);
        }
    }

    /** Creates, starts and resumes the activity; the start-up chain has only been queued. */
    static ActivityController<ActivityBrowser> create(String url) {
        return create(url, false);
    }

    /**
     * Takes the picture of the loading screen: registered when the activity has built its
     * controllers, it gets INIT_RESOURCES, which SHOW_LOADING sends once the loading view is up.
     */
    static final class LoadingProbe extends unnamed.BaseHandler {
        static File file;

        LoadingProbe() {
            registerMessage(unnamed.MessageCodes.INIT_RESOURCES);
        }

        @Override
        public void handleMessage(android.os.Message message) {
            View root = ((android.app.Activity) context).getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
            try {
                writePng(root, file);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    static ActivityController<ActivityBrowser> create(String url, boolean probe) {
        // A new process starts with these cleared; tests share one process.
        ActivityBrowser.destroying = false;
        ActivityBrowser.fullscreen = false;
        ActivityBrowser.pendingReload = false;
        Intent intent;
        if (url != null && url.length() > 0) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        ActivityController<ActivityBrowser> controller = Robolectric.buildActivity(ActivityBrowser.class, intent);
        if (probe) {
            android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
            app.registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityPostCreated(android.app.Activity a, android.os.Bundle state) {
                    new LoadingProbe();
                }

                @Override
                public void onActivityCreated(android.app.Activity a, android.os.Bundle state) {
                }

                @Override
                public void onActivityStarted(android.app.Activity a) {
                }

                @Override
                public void onActivityResumed(android.app.Activity a) {
                }

                @Override
                public void onActivityPaused(android.app.Activity a) {
                }

                @Override
                public void onActivityStopped(android.app.Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(android.app.Activity a, android.os.Bundle state) {
                }

                @Override
                public void onActivityDestroyed(android.app.Activity a) {
                }
            });
        }
        controller.setup();
        return controller;
    }

    /**
     * Opens url in the current window as a loaded page: the progress callback a real load gives
     * (100) is played once, which puts the page view in its window.
     */
    static void openPage(String url) {
        BrowserController controller = BrowserController.getInstance();
        controller.loadUrl(url);
        idle(4);
        WebView view = controller.getCurrentWindow().getWebView();
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        idle(4);
    }

    static void describe(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || depth > 12) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getWidth() > 0) {
            line.append(" [").append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText().toString().replace('\n', ' ')).append('"');
        }
        if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            line.append(" url=").append(((WebView) view).getUrl());
        }
        out.append(line).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    static void writePng(View root, File file) throws Exception {
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void start() throws Exception {
        String url = System.getProperty("url", "");
        File png = new File(System.getProperty("png", "target/screen.png"));
        LoadingProbe.file = new File(png.getAbsoluteFile().getParentFile(), "loading-" + png.getName());
        // The servers' stand-in, which the server setting points at.
        unnamed.LocalServer server;
        try {
            server = unnamed.LocalServer.start(8090, new File("src/test/resources/server"));
        } catch (java.io.IOException busy) {
            server = unnamed.LocalServer.start(0, new File("src/test/resources/server"));
        }
        System.setProperty("browser.server", server.getHost());
        ActivityController<ActivityBrowser> started = create(url, true);
        ActivityBrowser activity = started.get();
        System.out.println("loading screen written to " + LoadingProbe.file.getAbsolutePath());
        idle(40);
        waitForMainView();
        idle(8);
        BrowserController controller = BrowserController.getInstance();
        WindowUCWeb window = controller.getCurrentWindow();
        if (url.length() > 0 && window.getWebView() != null) {
            // The page view loaded the address; Robolectric replays its load callbacks so the
            // window shows the page view as after a real load.
            openPage(url);
        }
        StringBuilder out = new StringBuilder();
        out.append("windows: ").append(controller.getWindowCount()).append(", current: ")
                .append(controller.getWindowList() != null ? controller.getWindowList().getCurrentIndex() : -1).append('\n');
        out.append("url: ").append(window != null ? window.getCurrentUrl() : null).append('\n');
        out.append("title: ").append(window != null ? window.getDisplayTitle() : null).append('\n');
        if (window != null && window.getWebView() != null) {
            out.append("page view loaded: ").append(shadowOf(window.getWebView()).getLastLoadedUrl()).append('\n');
        }
        for (android.app.Notification n : shadowOf(activity.getSystemService(android.app.NotificationManager.class)).getAllNotifications()) {
            out.append("notification: ").append(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)).append('\n');
        }
        View root = activity.getWindow().getDecorView();
        out.append("screen:\n");
        describe(root, 0, out);
        System.out.println(out);
        writePng(root, png);
        System.out.println("screen written to " + png.getAbsolutePath());
        System.out.println("server " + server.getHost() + " answered: " + server.log);
        server.stop();
    }
}
