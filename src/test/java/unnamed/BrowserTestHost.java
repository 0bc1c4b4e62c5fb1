package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uc.browser.ActivityBrowser;
import com.uc.platform.StorageInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts ActivityBrowser as Android would (MAIN intent) and runs its start-up; helpers to drive
 * the main looper, find views on screen and record bus messages.
 */
public final class BrowserTestHost {
    public ActivityController<ActivityBrowser> controller;
    public ActivityBrowser activity;

    public static BrowserTestHost launch() {
        // As on a device: storage mounted, and a new process scans it afresh.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            java.lang.reflect.Field storage = StorageInfo.class.getDeclaredField("instance");
            storage.setAccessible(true);
            storage.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        BrowserTestHost host = new BrowserTestHost();
        host.controller = Robolectric.buildActivity(ActivityBrowser.class, new Intent(Intent.ACTION_MAIN)).setup();
        host.activity = host.controller.get();
        // The start-up chain may finish on a loader thread: wait until the main view is up.
        for (int i = 0; i < 200; i++) {
            idle(100);
            if (!find(host.root(), com.uc.browser.BrowserView.class).isEmpty()) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        idle(1000);
        return host;
    }

    /** Pauses, stops and destroys the activity, then starts a new one. */
    public BrowserTestHost restart() {
        this.controller.pause().stop().destroy();
        idle(100);
        return launch();
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String s(int id) {
        return ResourceManager.getInstance().getString(id);
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Every view of type under root, depth first. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<T>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), type, out);
            }
        }
    }

    /** The first shown TextView under root whose text is text. */
    public static TextView text(View root, String text) {
        for (TextView t : find(root, TextView.class)) {
            if (text.contentEquals(t.getText()) && t.isShown()) {
                return t;
            }
        }
        return null;
    }

    /** Lightness difference (0..1) of a text colour and its background: readable from ~0.3. */
    public static double contrast(int a, int b) {
        return Math.abs(luma(a) - luma(b));
    }

    /** True when a placeholder image (its current state) carries a word readable on its fill at 1:1: 8 px tall or more. */
    public static boolean hasWord(android.graphics.drawable.Drawable image) {
        android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) image.getCurrent()).getBitmap();
        int top = -1;
        int bottom = -1;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (contrast(b.getPixel(1, 1), b.getPixel(x, y)) > 0.3) {
                    top = top < 0 ? y : top;
                    bottom = y;
                    break;
                }
            }
        }
        return top >= 0 && bottom - top >= 7;
    }

    private static double luma(int c) {
        return (0.299 * ((c >> 16) & 255) + 0.587 * ((c >> 8) & 255) + 0.114 * (c & 255)) / 255;
    }

    public View root() {
        return this.activity.getWindow().getDecorView();
    }

    /** Records the bus messages of the given codes (what, arg1, obj). */
    public static final class Probe extends BaseHandler {
        public final List<Message> messages = new ArrayList<Message>();

        public Probe(int... codes) {
            for (int code : codes) {
                registerMessage(code);
            }
        }

        @Override
        public void handleMessage(Message message) {
            this.messages.add(Message.obtain(message));
        }

        public Message last(int code) {
            for (int i = this.messages.size() - 1; i >= 0; i--) {
                if (this.messages.get(i).what == code) {
                    return this.messages.get(i);
                }
            }
            return null;
        }
    }
}
