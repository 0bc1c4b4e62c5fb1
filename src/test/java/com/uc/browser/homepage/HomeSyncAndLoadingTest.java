package com.uc.browser.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.uc.browser.init.ViewInitialLoading;
import com.uc.browser.tr.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AlertDialogBuilder;
import unnamed.HashUtil;
import unnamed.HomeWidgetData;
import unnamed.IconItem;
import unnamed.IconList;
import unnamed.MessageCodes;
import unnamed.MessageSender;

/**
 * The tile-icon sync against the icon server on this machine, and the reload-data loading screen
 * with the exit prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSyncAndLoadingTest {
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        WidgetDataStore.setServerUrl("");
    }

    /**
     * Walks the view tree depth first and returns the first ViewInitialLoading found, or null if
     * there is none.
     */
    private static ViewGroup findLoading(View v) {
        if (v instanceof ViewInitialLoading) {
            return (ViewGroup) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewGroup found = findLoading(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Serves the config's navi_icon_addr: each upload is counted and answered with status and body. */
    private AtomicInteger iconServer(int status, byte[] body) throws Exception {
        AtomicInteger posts = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back for the address. The address
        // is set without a scheme.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icons", ex -> {
            InputStream in = ex.getRequestBody();
            // Reads the request body to its end before answering.
            while (in.read() >= 0) {
            }
            posts.incrementAndGet();
            // A length of -1 tells HttpServer to send no body, which is used when the reply is
            // empty, as in the 500 case.
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        WidgetDataStore.setServerUrl("127.0.0.1:" + server.getAddress().getPort() + "/icons");
        return posts;
    }

    @Test
    public void tilesWithoutIconGetTheirIconFromTheIconServer() throws Exception {
        // The server returns one 16 by 16 PNG, keyed to the same URL as the seeded tile.
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        IconItem item = new IconItem(null);
        item.setString(1, "format", "png");
        item.setString(2, "url", "http://news.example/");
        item.setBytes(3, "image", png.toByteArray());
        IconList list = new IconList();
        list.addListItem(item);
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(reply);
        // The reply is a fixed 4-byte header, then 12 zero bytes, then the serialized list.
        out.write(new byte[] {98, 0, 0, (byte) 200});
        out.write(new byte[12]);
        out.write(list.toBytes());
        AtomicInteger posts = iconServer(200, reply.toByteArray());

        HomeFixture f = new HomeFixture(d -> {
            HomeWidgetData news = new HomeWidgetData("News", "http://news.example/");
            news.addFlag(0x14);
            d.addItem(news);
        });
        ImageView image = f.tile(0).findViewById(R.id.home_widget_content_image);
        // Polls for up to 60 waits of 50 ms each, stopping as soon as the icon is a
        // BitmapDrawable.
        for (int i = 0; i < 60 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            HomeFixture.waitTimer(50);
        }
        // Exactly one upload was made, and the tile now shows a bitmap.
        assertEquals(1, posts.get());
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // the icons drawn again after the sync leave the add tile its own image
        ImageView add = f.tile(1).findViewById(R.id.home_widget_content_image);
        // Redrawing after the sync must not replace the add tile's image with a generated icon.
        assertFalse(add.getDrawable() instanceof unnamed.GeneratedIconDrawable);
        HashUtil.getInstance().load();
        HomeWidgetData saved = HashUtil.getInstance().getItem(0);
        assertFalse(saved.needsSync());
        // The saved item no longer needs a sync, and its icon is stored as a file in the cache dir
        // under its icon key.
        assertTrue(new File(HashUtil.getCacheDir() + saved.getIconKey()).isFile());
    }

    @Test
    public void aFailedIconUploadLeavesTheTileToBeSyncedAgain() throws Exception {
        AtomicInteger posts = iconServer(500, new byte[0]);
        new HomeFixture(d -> {
            HomeWidgetData news = new HomeWidgetData("News", "http://news.example/");
            news.addFlag(0x14);
            d.addItem(news);
        });
        // the upload is over when the spinner flag (0x10) is off, whether it failed or not
        for (int i = 0; i < 60 && (posts.get() == 0 || HashUtil.getInstance().getItem(0).hasFlag(0x10)); i++) {
            HomeFixture.waitTimer(50);
        }
        assertEquals(1, posts.get());
        assertFalse(HashUtil.getInstance().getItem(0).hasFlag(0x10));
        // The failed upload left the flag off but the tile still marked for sync.
        assertTrue(HashUtil.getInstance().getItem(0).needsSync());
    }

    @Test
    public void reloadLoadingScreenBackExitsAndTheExitPromptConfirms() throws Exception {
        HomeFixture f = new HomeFixture();
        // The Recorder collects only EXIT_BROWSER and HIDE_INIT_LOADING messages.
        HomeFixture.Recorder exits = new HomeFixture.Recorder(MessageCodes.EXIT_BROWSER, MessageCodes.HIDE_INIT_LOADING);
        MessageSender.send(MessageCodes.SHOW_INIT_LOADING);
        // the screen is up until the update exchange ends (which may be at once)
        ViewGroup loading = null;
        // Runs one main-looper task at a time and searches after each, so the screen is caught
        // even if it closes soon after opening.
        for (int i = 0; i < 50 && loading == null; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            loading = findLoading(f.activity.getWindow().getDecorView());
        }
        assertNotNull(loading);
        // Back released on the loading screen asks to exit the browser.
        loading.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        HomeFixture.idle(10);
        assertNotNull(exits.last(MessageCodes.EXIT_BROWSER));

        // Finishing the loading hides the screen and removes it from the decor view.
        MessageSender.send(MessageCodes.INIT_LOADING_FINISHED);
        HomeFixture.idle(100);
        assertNotNull(exits.last(MessageCodes.HIDE_INIT_LOADING));
        assertNull(findLoading(f.activity.getWindow().getDecorView()));

        // Clearing the recorded messages means the next EXIT_BROWSER check can only pass on the
        // prompt's own message.
        exits.got.clear();
        MessageSender.send(MessageCodes.SHOW_EXIT_DIALOG);
        HomeFixture.idle(10);
        AlertDialogBuilder prompt = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Confirming the exit prompt sends EXIT_BROWSER.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeFixture.idle(10);
        assertNotNull(exits.last(MessageCodes.EXIT_BROWSER));
    }
}
