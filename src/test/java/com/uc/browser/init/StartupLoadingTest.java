/*
 * Robolectric tests of the browser's start-up. One test seeds a saved record of location fixes,
 * launches the browser and waits for the start chain to finish, then checks that the fix was
 * restored, the loading view removed and memory figures logged. The other drives the loading
 * view's dot animation by hand. Both move time with idle, which advances the paused main looper's
 * clock so delayed posts run. The first test also sleeps between idles so work on real background
 * threads can finish.
 */
package com.uc.browser.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.tr.R;
import com.uc.platform.PlatformContext;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.DeviceFeatures;
import unnamed.FileStorage;
import unnamed.HistoryEntry;

@RunWith(RobolectricTestRunner.class)
public class StartupLoadingTest {
    /**
     * Advances the main looper's clock by ms and runs every message that falls due in that span,
     * so delayed posts from the code under test fire without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void startChainRestoresSavedLocationFixesAndEndsInTheMainView() throws Exception {
        PlatformContext.init(RuntimeEnvironment.getApplication());
        // The record uses DataOutputStream format: an int count of 1, then twelve modified-UTF
        // strings "460" to "471". With i = 2 the string is 460 + 2 = "462", which is the lac the
        // assertion below expects on the restored entry.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(1);
        for (int i = 0; i < 12; i++) {
            out.writeUTF(String.valueOf(460 + i));
        }
        FileStorage.write("LbsGpsVct", bytes.toByteArray());
        // Cleared so that the size check of 1 below counts only what the start chain restores from
        // this record.
        DeviceFeatures.historyRecords = null;
        // a fix is kept only while the phone is on a known cell
        unnamed.StringUtils.cellPair1a = "7";
        unnamed.StringUtils.cellPair1b = "8";

        // Both flags are static and outlive a test, so they are reset here; pendingReload is the
        // exit signal of the wait loop below.
        ActivityBrowser.pendingReload = false;
        ActivityBrowser.destroying = false;
        // setup() runs create, start, resume and visible, and this starts the chain.
        Activity activity = Robolectric.buildActivity(ActivityBrowser.class).setup().get();
        // the chain ends with POST_INIT, which sets pendingReload
        for (int i = 0; i < 100 && !ActivityBrowser.pendingReload; i++) {
            // Each round advances the looper 100 ms and then sleeps 50 ms of real time for
            // background work, at most 100 rounds (about 10 s of looper time).
            idle(100);
            Thread.sleep(50);
        }
        // If the chain stalls, the loop runs out of rounds and this assertion fails.
        assertTrue(ActivityBrowser.pendingReload);
        assertTrue(FileStorage.isLoaded());
        assertEquals(1, DeviceFeatures.historyRecords.size());
        assertEquals("462", ((HistoryEntry) DeviceFeatures.historyRecords.get(0)).lac);
        // the loading view is gone once the chain has shown the main view
        assertNull(find(activity.getWindow().getDecorView()));
        // its end gathers the device's memory figures for the statistics (off the main thread)
        for (int i = 0; i < 100 && unnamed.StatsLogger.getValue("mem_total") <= 0; i++) {
            // Polls up to 100 times at 20 ms (about 2 s), since the figure is filled on another
            // thread and a value of 0 or less means not yet set.
            Thread.sleep(20);
        }
        assertTrue(unnamed.StatsLogger.getValue("mem_total") > 0);
    }

    /**
     * Renders the view into an ARGB_8888 bitmap of its own size and returns the colour of its
     * middle pixel. The view must already be laid out with non-zero width and height, or
     * createBitmap throws.
     */
    private static int centre(View dot) {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(dot.getWidth(), dot.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        dot.draw(new android.graphics.Canvas(b));
        return b.getPixel(dot.getWidth() / 2, dot.getHeight() / 2);
    }

    /**
     * Depth-first search in child order that returns the first ViewInitialLoading found, or null
     * if the tree has none. Used on the decor view to check whether the loading view is still
     * attached.
     */
    private static ViewInitialLoading find(View v) {
        if (v instanceof ViewInitialLoading) {
            return (ViewInitialLoading) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ViewInitialLoading f = find(g.getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loadingDotsMoveEvery150MsAndKeysAreSwallowed() {
        // A plain Activity hosts the view, so the browser's start chain does not run in this test.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewInitialLoading view = new ViewInitialLoading(activity, new InitialLoadingHandler(), false);
        // Animation steps are posted to the main looper, which stays paused until idle advances
        // it.
        view.startAnimation();
        ImageView first = (ImageView) view.findViewById(R.id.initial_loading_1);
        ImageView second = (ImageView) view.findViewById(R.id.initial_loading_2);
        // drawn, the lit dot looks other than the next one
        view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        // The fixed 360×640 layout gives each dot a real size for centre to draw; NATIVE graphics
        // mode makes the sampled pixels real.
        view.layout(0, 0, 360, 640);
        assertTrue(centre(first) != centre(second));
        assertNotNull(first.getBackground());
        android.graphics.drawable.Drawable bright = first.getBackground();
        // 150 ms is one animation step, after which the bright background has moved to the second
        // dot. The check compares constant states because the drawable instances can differ.
        idle(150);
        assertSame(bright.getConstantState(), second.getBackground().getConstantState());
        view.stopAnimation();
        // Key code 4 is KEYCODE_BACK; the view still reports the key as handled after the
        // animation stops, and it accepts a null event.
        assertTrue(view.onKeyUp(4, null));
    }
}
