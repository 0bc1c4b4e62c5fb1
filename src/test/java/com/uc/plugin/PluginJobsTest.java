/*
 * Drives the Flash plug-in flow end to end under Robolectric, against a local HTTP server that
 * serves a .upp package built in memory. setUp resets PluginManager's static singleton and
 * handler, points downloadUrl at the server, launches ActivityBrowser, and polls until the handler
 * is set again. Each test then clicks the panel button or sends a message. It waits on the
 * controller's state field or on files and toasts by pumping the main looper and sleeping, then
 * checks panel text, dialogs and installed files. Tests that need a stalled or resumable transfer
 * add their own server contexts, held open by latches, and swap downloadUrl to them.
 */
package com.uc.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.uc.browser.ActivityBrowser;
import com.uc.browser.ActivityFlash;
import com.uc.browser.tr.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AlertDialogBuilder;
import unnamed.MessageCodes;
import unnamed.MessageSender;
import unnamed.ResourceManager;

/** The Flash plug-in: the panel in a page, its download and install, .upp files, night mode, the Flash screen. */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {
    /**
     * Bound to port 0 in setUp, so the system picks a free port; tearDown stops it with no delay.
     */
    HttpServer server;
    Activity browser;

    /** A .upp package: byte 1, then a zip holding flash.apk (not a loadable plug-in here). */
    static byte[] upp() throws Exception {
        // The single byte goes into the stream before the zip opens, so the returned array is that
        // byte followed by the zip's own bytes.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(1);
        ZipOutputStream zip = new ZipOutputStream(bos);
        zip.putNextEntry(new ZipEntry("flash.apk"));
        zip.write("apk".getBytes("UTF-8"));
        // Closing the zip writes its central directory; reading the bytes before this would give a
        // truncated archive.
        zip.close();
        return bos.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        // Clearing the singleton gives each test a fresh PluginManager, and nulling the handler
        // lets the loop below detect when the new browser sets it again.
        ReflectionHelpers.setStaticField(PluginManager.class, "instance", null);
        PluginManager.handler = null;
        // Built once and captured by the handler, so every request to this path gets the same
        // bytes.
        byte[] body = upp();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/plugins/flash.upp", ex -> {
            // The declared length equals the body size, so the client sees a complete response.
            ex.sendResponseHeaders(200, body.length);
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        });
        server.start();
        // Uses the port actually bound, since port 0 was requested.
        PluginManager.downloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/plugins/flash.upp";
        browser = Robolectric.buildActivity(ActivityBrowser.class).setup().get();
        // Up to 200 rounds of a 10 ms sleep plus a 50 ms looper idle; it stops early once the
        // handler appears and does not fail if it never does.
        for (int i = 0; i < 200 && PluginManager.handler == null; i++) {
            Thread.sleep(10); // the config exchange runs on a real thread
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Reads the panel's message line, which the tests compare against expected strings.
     */
    static String text(View panel) {
        return ((TextView) panel.findViewById(R.id.plugin_tv)).getText().toString();
    }

    /**
     * Up to 400 rounds of idling the main looper and sleeping 25 ms, about ten seconds of sleep;
     * on timeout it returns quietly, so the assertions that follow report the failure.
     */
    static void waitUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    @Test
    public void flashPanelDownloadsAndInstallsThePlugin() throws Exception {
        Vector<String> names = new Vector<>();
        names.add("src");
        Vector<String> values = new Vector<>();
        values.add("http://127.0.0.1/movie.swf");
        // Only the Flash MIME type yields a controller; the mp4 call on the next line must return
        // null.
        PluginController c = PluginManager.createFlashController("application/x-shockwave-flash", names, values, true);
        assertNull(PluginManager.createFlashController("video/mp4", names, values, true));
        PluginLayout panel = c.getLayout();
        assertEquals("This content needs a plug-in", text(panel));

        // Starts the download from the panel's button; it runs off the main thread, hence the
        // polling wait below.
        panel.findViewById(R.id.plugin_btn).performClick();
        // Built by string concatenation, so pluginsDir must already end with a separator.
        File apk = new File(PluginManager.pluginsDir + "flash/flash.apk");
        waitUntil(() -> c.state == 2);
        // the package arrived and was unpacked; the plug-in itself cannot run here, so the panel
        // reports the failure and offers a retry
        assertTrue(apk.exists());
        assertEquals(2, c.state);
        assertEquals("Plug-in download failed", text(panel));
        assertFalse(PluginManager.getLoader().isLoaded());

        // Retry, then Cancel while the package is coming: the download pauses, and its Cancel ends it
        java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(1);
        // Declares 4000 bytes but sends only 1000, then keeps the exchange open for up to 30 s, so
        // the client stays mid-transfer while the test clicks.
        server.createContext("/plugins/slow.upp", ex -> {
            ex.sendResponseHeaders(200, 4000);
            ex.getResponseBody().write(new byte[1000]);
            ex.getResponseBody().flush();
            try { hold.await(30, java.util.concurrent.TimeUnit.SECONDS); } catch (InterruptedException e) { }
            ex.close();
        });
        // Only the file name changes, so the host and port set in setUp are kept.
        PluginManager.downloadUrl = PluginManager.downloadUrl.replace("flash.upp", "slow.upp");
        panel.findViewById(R.id.plugin_btn).performClick();
        waitUntil(() -> c.state == 1);
        // A click while state is 1 opens the cancel prompt instead of starting another download.
        panel.findViewById(R.id.plugin_btn).performClick();
        ((AlertDialogBuilder) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> c.state == 2);
        // Lets the stalled handler close its exchange, so the server thread is not held until the
        // latch times out.
        hold.countDown();
        assertEquals("Plug-in download failed", text(panel));
    }

    /** Cancel while the package stalls, then Continue: the download goes on from where it stopped and installs. */
    @Test
    public void continueAfterCancelPromptFinishesTheDownload() throws Exception {
        byte[] body = upp();
        java.util.concurrent.CountDownLatch stalled = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.CountDownLatch rest = new java.util.concurrent.CountDownLatch(1);
        // A first request (no Range header) gets a header for the full length but only the first
        // 10 bytes, then blocks. A Range request waits for rest, then sends the remaining bytes
        // from offset 10 with status 206. For an N-byte body the two connections carry 10 and N−10
        // bytes.
        server.createContext("/plugins/stall.upp", ex -> {
            boolean range = ex.getRequestHeaders().getFirst("Range") != null;
            try {
                if (range) {
                    rest.await(30, java.util.concurrent.TimeUnit.SECONDS);
                }
                ex.sendResponseHeaders(range ? 206 : 200, range ? body.length - 10 : body.length);
                ex.getResponseBody().write(body, range ? 10 : 0, range ? body.length - 10 : 10);
                ex.getResponseBody().flush();
                stalled.await(30, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) { }
            ex.close();
        });
        PluginManager.downloadUrl = PluginManager.downloadUrl.replace("flash.upp", "stall.upp");
        // Removes anything left by an earlier test, so the existence check below reflects only
        // this run.
        new File(PluginManager.pluginsDir + "flash/flash.apk").delete();
        // The partial download lands here, and the wait below watches its length; a stale file
        // would end that wait at once.
        new File(PluginManager.tmpDir, "stall.upp").delete();
        PluginController c = PluginManager.createFlashController("application/x-shockwave-flash", new Vector(), new Vector(), true);
        c.getLayout().findViewById(R.id.plugin_btn).performClick();
        // Exactly 10 bytes means the first connection delivered all it will before stalling.
        waitUntil(() -> new File(PluginManager.tmpDir, "stall.upp").length() == 10);
        c.getLayout().findViewById(R.id.plugin_btn).performClick();
        ((AlertDialogBuilder) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The order matters: the first connection is released and given 300 ms to end before the
        // ranged request may answer.
        stalled.countDown(); // the first connection breaks off only now
        Thread.sleep(300);
        rest.countDown();
        waitUntil(() -> c.state == 2);
        // the whole package arrived and was unpacked (the plug-in itself cannot run here)
        assertTrue(new File(PluginManager.pluginsDir + "flash/flash.apk").exists());
    }

    @Test
    public void uppFileIsInstalledAndBadFileRefused() throws Exception {
        // Written into the same folder the file manager is pointed at below, so the package
        // appears as a row there.
        File file = new File(browser.getFilesDir(), "flash.upp");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(upp());
        }
        // tapped in the file manager, the package asks first; OK installs it
        unnamed.SettingsManager.getSettings().setSavedDirectory(browser.getFilesDir().getPath());
        MessageSender.send(MessageCodes.DOWNLOAD_HINT);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Finds the row by its text and the ListView inside the FileManagerLayout, then clicks
        // that row's position.
        TextView row = (TextView) unnamed.BrowserTestHost.text(browser.getWindow().getDecorView(), "flash.upp");
        android.widget.ListView list = unnamed.BrowserTestHost.find(unnamed.BrowserTestHost.find(browser.getWindow().getDecorView(),
                com.uc.filemanager.FileManagerLayout.class).get(0), android.widget.ListView.class).get(0);
        org.robolectric.Shadows.shadowOf(list).performItemClick(list.getPositionForView(row));
        ((AlertDialogBuilder) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the unpacked apk and a toast, since the toast may come after the file is
        // written.
        waitUntil(() -> new File(PluginManager.pluginsDir + "flash/flash.apk").exists() && ShadowToast.getTextOfLatestToast() != null);
        // The toast text must equal resource string 432.
        assertEquals(ResourceManager.getInstance().getString(432), ShadowToast.getTextOfLatestToast());

        File bad = new File(browser.getFilesDir(), "bad.upp");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            // Starts with byte 2 instead of 1 and holds no zip, so the install is expected to
            // refuse it.
            out.write(new byte[] {2, 0});
        }
        // Cleared so the wait below sees only a toast raised by this install.
        ShadowToast.reset();
        PluginPackage.install(browser, bad.getPath());
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(ResourceManager.getInstance().getString(428), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nightModeRedrawsPanelsAndUnloadRequestDropsThePlugin() {
        PluginController c = PluginManager.createFlashController("application/x-shockwave-flash", new Vector(), new Vector(), true);
        MessageSender.send(MessageCodes.SWITCH_NIGHT_MODE);
        ShadowLooper.idleMainLooper();
        assertTrue(c.nightMode);
        assertEquals(ResourceManager.getInstance().getString(425), text(c.getLayout()));
        // the menu's day/night button back to day: the panel follows; a start in night mode gives night panels
        browser.onKeyUp(android.view.KeyEvent.KEYCODE_MENU, new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_MENU));
        com.uc.browser.BrowserController.getInstance().getMenuDialog().findViewById(R.id.menu_icon_modetype).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(c.nightMode);
        // The stored night flag makes the newly built browser start in night mode; it is set back
        // to false afterwards.
        unnamed.SettingsManager.getEditor().setNightMode(true);
        Robolectric.buildActivity(ActivityBrowser.class).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(PluginManager.createFlashController("application/x-shockwave-flash", new Vector(), new Vector(), true).nightMode);
        unnamed.SettingsManager.getEditor().setNightMode(false);

        // the engine asks to unload the (loaded) plug-in: the browser asks, then unloads it
        ReflectionHelpers.setField(PluginManager.getLoader(), "loaded", true);
        ((unnamed.PluginHost) com.uc.browser.BrowserController.getInstance().getMainPlugin()).handleEvent("flash", "1", 4, "flash");
        ShadowLooper.idleMainLooper();
        ((AlertDialogBuilder) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(PluginManager.getLoader().isLoaded());

        // the weekly update check asks once, then not again within seven days
        new CheckUpdateTask(PluginManager.getLoader()).run();
        long first = browser.getSharedPreferences("PLUGINLASTCHECK", 0).getLong("PLUGINLASTCHECK", 0);
        assertTrue(first > 0);
        new CheckUpdateTask(PluginManager.getLoader()).run();
        assertEquals(first, browser.getSharedPreferences("PLUGINLASTCHECK", 0).getLong("PLUGINLASTCHECK", 0));
    }

    @Test
    public void flashScreenShowsThePluginAndBackCloses() {
        // a link to a Flash movie opens the Flash screen
        com.uc.browser.BrowserController.getInstance().onDownloadStart("http://127.0.0.1/movie.swf", "UA", null, "application/x-shockwave-flash", 100);
        Intent i = org.robolectric.Shadows.shadowOf(browser).getNextStartedActivity();
        assertEquals("http://127.0.0.1/movie.swf", i.getStringExtra("src"));
        // Built from the captured intent, so ActivityFlash sees the same extras.
        ActivityFlash flash = Robolectric.buildActivity(ActivityFlash.class, i).setup().get();
        View wrapper = flash.findViewById(R.id.flash);
        assertNotNull(wrapper.findViewById(R.id.plugin_btn));
        // the bar has the theme's bar colour under its themed text
        assertEquals(ResourceManager.getColor(28), ((android.graphics.drawable.ColorDrawable) flash.findViewById(R.id.controlbar).getBackground()).getColor());
        assertTrue(wrapper.hasFocus() || wrapper.isFocused());
        // Bar item 106 is the one whose click must finish the activity.
        flash.onBarItemClick(106);
        assertTrue(flash.isFinishing());
    }
}
