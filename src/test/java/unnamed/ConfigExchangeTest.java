/*
 * Tests that start the browser in Robolectric against a local server and check the configuration
 * and statistics exchange and the replies it applies. Before the activity is built, start points
 * every static address the startup code reads at that server. Each test then drives a request or
 * hands a built reply to the manager, and checks the effect or counts the server's logged request
 * lines with count. The waitFor helper polls a condition while running both background threads and
 * main-looper work. Each test gets a new server, and stop shuts it down afterwards.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.uc.browser.ActivityBrowser;
import com.uc.browser.BrowserController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

/** The config/stats exchange, reports, suggestions and update check against the local server. */
@RunWith(RobolectricTestRunner.class)
public class ConfigExchangeTest {
    /**
     * A new server for each test; its log holds one line per received request, which count scans
     * by prefix.
     */
    private LocalServer server;
    /**
     * Kept so tests can send new intents to the running activity and reach its system services.
     */
    private org.robolectric.android.controller.ActivityController<ActivityBrowser> browser;

    @Before
    public void start() throws Exception {
        // Every address set below comes from this server's getHost. They must all be set before
        // buildActivity, because setup already runs the startup exchange that the first test
        // counts.
        server = LocalServer.start(0, new File("src/test/resources/server"));
        StatsRequestBuilder.serverHost = server.getHost();
        // The addresses derived from the setting when their classes loaded (a run has one server).
        UsDataManager.defaultUrl = server.getHost() + "/usquery.php";
        DeviceFeatures.upgradeUrlTemplate = "http://" + server.getHost() + "/update?uid={1}";
        // setup takes the activity through its full start, so tests begin with the browser shown.
        browser = Robolectric.buildActivity(ActivityBrowser.class, new Intent(Intent.ACTION_MAIN)).setup();
        // Tests need a current window, because several read it or send intents that load pages in
        // it.
        waitFor(() -> BrowserController.getInstance().getCurrentWindow() != null);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls up to 500 rounds. Each round sleeps 10 ms so worker threads progress, then runs 10 ms
     * of main-looper time so posted callbacks fire, giving about 5 s at most. A condition already
     * true costs no rounds; one still false after the loop fails the test at the final assert.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        assertTrue(done.call());
    }

    /**
     * Counts log lines that start with the given prefix, so "POST /usquery.php" matches a line
     * that also carries a trailing number. It locks the log while reading, since server threads
     * may add to it.
     */
    private int count(String request) {
        int n = 0;
        synchronized (server.log) {
            for (String line : server.log) {
                n += line.startsWith(request) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void startupExchangeAppliesTheReplyAndEndsLoading() throws Exception {
        String h = "http://" + server.getHost();
        // Exactly one exchange by the time setup finished.
        assertEquals(1, count("POST /usquery.php"));
        // config keys (sl_uc_param)
        assertEquals(h + "/suggest?q=", StatsRequestBuilder.associationUrl);
        assertEquals(8, StatsRequestBuilder.associationCount);
        assertEquals(h + "/vdc2", StatsRequestBuilder.vipDownloadUrl2);
        assertEquals(h + "/update", SoftUpdate.url);
        // the user the server names, the fb_keyword XML (the folder's page as a tile) and the message (1.msg)
        String user = SettingsManager.getInstance().getString("user_id", null);
        assertTrue(user.length() > 0);
        // the next exchange names the user the server gave
        assertEquals(user, SettingsManager.getInstance().getUcid());
        assertNotNull(HashUtil.getInstance().findItem(h + "/files/index.html", 1));
        assertEquals("Welcome", ItemRegistry.getInstance().getNameById(1));
        // the engine hands the message on: the app notification that opens its page
        android.app.Notification note = shadowOf((android.app.NotificationManager) ActivityBrowser.getInstance()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotification("tag_app_notification", com.uc.browser.tr.R.drawable.bcmsg);
        assertEquals("Welcome", shadowOf(note).getContentTitle().toString());
        assertEquals("ext:bcmsg:1", shadowOf(note.contentIntent).getSavedIntent().getStringExtra("app_notification_url"));
        // its tap ends on the engine's message page
        browser.newIntent(shadowOf(note.contentIntent).getSavedIntent());
        waitFor(() -> BrowserController.getInstance().getCurrentWindow().isJucActive());
        assertEquals("ext:bcmsg:1", BrowserController.getInstance().getCurrentWindow().getCurrentUrl());
        assertNull(ItemRegistry.getInstance().getDetailsById(99));
        // the announced card is fetched from the files the run gave the server
        waitFor(() -> CardManager.getInstance().findCard(1) != null && CardManager.getInstance().findCard(1).getRowCount() == 1);
        assertEquals(1, count("GET /files/1.card"));
        // the new tile's icon comes from the icon sync (command 98)
        waitFor(() -> BitmapCache.getInstance().contains(HashUtil.getIconKey(h + "/files/index.html")));
        assertEquals(1, count("POST /icons"));
        // the request body: clear 16-byte header, then the encoded stats tree
        byte[] body = StatsRequestBuilder.buildStatBytes(true);
        assertArrayEquals(new byte[] {91, 0, 11, -58, 0}, java.util.Arrays.copyOf(body, 5));
        byte[] tree = StringUtils.decodeBytes(java.util.Arrays.copyOfRange(body, 16, body.length));
        assertTrue(new String(tree, "UTF-8").contains("statistic_switch"));
        // The first logged request is the startup exchange, logged with a trailing number of at
        // least three digits.
        assertTrue(server.log.get(0).matches("POST /usquery.php \\d{3,}"));
    }

    @Test
    public void requestsAreThrottledForTenMinutesUnlessReset() throws Exception {
        // The startup exchange just ran, so an unforced request is refused; forcing it returns
        // true and a second POST reaches the server.
        assertFalse(UsDataManager.getInstance().requestUrls(false, true, null));
        assertTrue(UsDataManager.getInstance().requestUrls(true, true, null));
        waitFor(() -> count("POST /usquery.php") == 2);
    }

    @Test
    public void aNewDefaultAddressMovesEveryItemThatSharedTheOldOne() throws Exception {
        // the store holds default_us, then the reply's items, all at this server's address;
        // the new address (as a loaded history sets it) serves no folder: its reply leaves bc_msg alone
        LocalServer other = LocalServer.start(0, null);
        UsDataManager.defaultUrl = other.getHost() + "/usquery.php";
        assertTrue(UsDataManager.getInstance().requestUrls(true, true, null));
        // Waiting for the association address to carry the other host shows its reply was applied.
        waitFor(() -> ("http://" + other.getHost() + "/suggest?q=").equals(StatsRequestBuilder.associationUrl));
        // The store is private, so it is read by reflection to check that bc_msg, which came from
        // the old address, now names the new one.
        java.lang.reflect.Field store = UsDataManager.class.getDeclaredField("store");
        store.setAccessible(true);
        assertEquals(other.getHost() + "/usquery.php", ((ItemStore) store.get(UsDataManager.getInstance())).findByName("bc_msg").getUpdateUrl());
        other.stop();
    }

    @Test
    public void aFailedExchangeStillEndsTheLoadingListener() throws Exception {
        final List<String> heard = new ArrayList<String>();
        ReportListener listener = new ReportListener() {
            public void onLoadEvent(int event) {
                heard.add("event " + event);
            }

            public void onLoadingFinished() {
                heard.add("finished");
            }
        };
        // A forced exchange against the running server reports only onLoadingFinished.
        assertTrue(UsDataManager.getInstance().requestUrls(true, true, listener));
        waitFor(() -> heard.size() == 1);
        assertEquals("finished", heard.get(0));
        // With the server stopped, the next forced exchange fails and reports event 1 instead of
        // finishing, so the list grows to exactly two.
        server.stop();
        assertTrue(UsDataManager.getInstance().requestUrls(true, true, listener));
        waitFor(() -> heard.size() == 2);
        assertEquals("event 1", heard.get(1));
    }

    /**
     * Builds one UsItem record: name in field 1, md5 in field 2 and a one-byte data field 7. An
     * md5 of "00000000" marks the item for deletion.
     */
    private static NodeRecord usItem(String name, String md5) {
        NodeRecord r = new NodeRecord(1, "UsItem", 1, 0);
        r.set(1, "name", name);
        r.set(2, "md5", md5);
        r.set(7, "data", new byte[] {1});
        return r;
    }

    @Test
    public void responseParsingStoresItemsAndDeletesOnZeroMd5() throws Exception {
        UsDataManager m = UsDataManager.getInstance();
        NodeRecord r = new NodeRecord(0, "UsResponse", 1, 0);
        r.add(1, "items", usItem("a", "11"));
        r.add(1, "items", usItem("b", "00000000"));
        r.add(1, "items", usItem("c", "33"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // A reply is a 16-byte header (four set bytes, twelve zero bytes) followed by the written
        // record tree.
        out.write(new byte[] {92, 0, 0, (byte) 200});
        out.write(new byte[12]);
        r.write(out);
        byte[] reply = bytes.toByteArray();
        // With header byte 3 set to 0 instead of 200, handleResponse applies nothing, so "a" stays
        // absent. Once byte 3 is restored to 200, "a" and "c" are stored and "b", sent with the
        // zero md5, is not.
        reply[3] = 0;
        m.handleResponse(new DataInputStream(new ByteArrayInputStream(reply)), "x");
        assertNull(m.getValue("a"));
        reply[3] = (byte) 200;
        m.handleResponse(new DataInputStream(new ByteArrayInputStream(reply)), "x");
        assertEquals("11", m.getValue("a"));
        assertEquals("33", m.getValue("c"));
        NodeRecord again = new NodeRecord(0, "UsResponse", 1, 0);
        again.add(1, "items", usItem("a", "00000000"));
        // reset empties the buffer, and out still writes into it, so the second reply is built
        // from scratch.
        bytes.reset();
        out.write(new byte[] {92, 0, 0, (byte) 200});
        out.write(new byte[12]);
        again.write(out);
        m.handleResponse(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "x");
        // The zero md5 removes "a" while "c", absent from this reply, keeps its value.
        assertNull(m.getValue("a"));
        assertEquals("33", m.getValue("c"));
    }

    @Test
    public void aLongRecyclePeriodIsNotDueAtOnce() throws Exception {
        NodeRecord item = usItem("big", "1");
        // Field 3 sets the item's recycle period to 3000000.
        item.set(3, "recycle", Integer.valueOf(3000000));
        NodeRecord r = new NodeRecord(0, "UsResponse", 1, 0);
        r.add(1, "items", item);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {92, 0, 0, (byte) 200});
        out.write(new byte[12]);
        r.write(out);
        UsDataManager m = UsDataManager.getInstance();
        m.handleResponse(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), server.getHost() + "/usquery.php");
        // With the last update time set to zero, the only thing keeping the unforced request from
        // being due is the item's long recycle period.
        m.lastUpdateTime = 0;
        assertFalse(m.requestUrls(false, true, null));
    }

    /**
     * The timeout stops the test if parsing truncated input never ends.
     */
    @Test(timeout = 10000)
    public void malformedConfigXmlEndsAndKeepsWhatCameBefore() {
        // The first fb_keyword sets host h1 and keyword k1. show_sites carries a non-boolean flag.
        // The second fb_keyword has no host, so it changes only the keyword to k2. The input then
        // breaks off inside an attribute.
        String xml = "<ucfs><ucf type=\"fb_keyword\" host=\"h1\" value=\"k1\"/><ucf type=\"show_sites\" isdeletable=\"x\"/>"
                + "<ucf type=\"fb_keyword\" value=\"k2\"/><ucf type=";
        new UcfStreamReader().parse(new ByteArrayInputStream(xml.getBytes()));
        assertEquals("h1", SettingsManager.getInstance().getString("host", null));
        assertEquals("k2", SettingsManager.getInstance().getString("keyword", null));
    }

    @Test
    public void downloadReportsMoveToTheSecondAddressAfterFailures() throws Exception {
        final List<String> hits = new ArrayList<String>();
        // A second server on any free loopback port. It records each path, reads the body fully,
        // answers /vdc1 with 500 and any other path with 200, and sends no response body (length
        // -1).
        HttpServer vdc = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        vdc.createContext("/", ex -> {
            hits.add(ex.getRequestURI().getPath());
            ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/vdc1") ? 500 : 200, -1);
            ex.close();
        });
        vdc.start();
        try {
            String h = "http://127.0.0.1:" + vdc.getAddress().getPort();
            StatsRequestBuilder.vipDownloadUrl1 = h + "/vdc1";
            StatsRequestBuilder.vipDownloadUrl2 = h + "/vdc2";
            StatsRequestBuilder.vdcStat = true;
            // reportUrl is a private static field, set by reflection so the report starts at the
            // failing address.
            java.lang.reflect.Field url = ReportManager.class.getDeclaredField("reportUrl");
            url.setAccessible(true);
            url.set(null, StatsRequestBuilder.vipDownloadUrl1);
            ReportManager.getInstance().addTask(new TaskRecord((short) 1, "http://a/f.zip", null, null, "/sdcard", "f.zip", "GET", null, null));
            // The first address is tried twice and answers 500 both times; the report then goes
            // once to the second address.
            waitFor(() -> hits.size() == 3);
            // The pause and idle give any further request time to arrive, so the exact list below
            // also proves nothing else was sent.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[/vdc1, /vdc1, /vdc2]", hits.toString());
        } finally {
            vdc.stop(0);
        }
    }

    @Test
    public void suggestionsComeFromTheCacheAndTheServer() throws Exception {
        final int[] refreshed = new int[1];
        // The callback counts refreshes. The first search finds an empty cache and returns null,
        // and the refresh that follows fills it from the server.
        SuggestionCache cache = new SuggestionCache(() -> refreshed[0]++);
        assertNull(cache.search("Local"));
        waitFor(() -> refreshed[0] == 1);
        Vector found = cache.search("Local");
        // Matching is by prefix: "Local" finds both entries, "Local p" only the longer one.
        assertEquals("[Local, Local page]", found.toString());
        assertEquals("[Local page]", cache.search("Local p").toString());
    }

    @Test
    public void updateCheckOffersTheFoldersBrowserPackage() throws Exception {
        // the sample folder holds no .apk: the check is answered and nothing is offered
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // Only the request is checked here; the pause and idle that follow let any offer dialog
        // appear before the test asserts that none did.
        MessageSender.send(MessageCodes.CHECK_UPDATE);
        waitFor(() -> count("POST /update") == 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, ShadowDialog.getLatestDialog());
        // a folder that holds one: the offer asks first, and its OK opens the download dialog for the .apk
        File folder = new File(ActivityBrowser.getInstance().getCacheDir(), "server");
        folder.mkdirs();
        java.nio.file.Files.write(new File(folder, "browser.apk").toPath(), new byte[] {1, 2, 3});
        LocalServer other = LocalServer.start(0, folder);
        DeviceFeatures.upgradeUrlTemplate = "http://" + other.getHost() + "/update?uid={1}";
        MessageSender.send(MessageCodes.CHECK_UPDATE);
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        AlertDialogBuilder offer = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        assertNotNull(BrowserTestHost.text(offer.getWindow().getDecorView(), "browser.apk"));
        // OK on the offer opens a further dialog that again names the package.
        offer.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != offer);
        assertNotNull(BrowserTestHost.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "browser.apk"));
        other.stop();
    }

    @Test
    public void codecCheckInstallsTheServersLibraryOnWifi() throws Exception {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) browser.get().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // An active Wi-Fi connection is one of the conditions the test title gives for installing
        // the library.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // Registers the figures for the backup path and each of its parents, so a query on any
        // folder along that path sees them.
        for (File f = new File(com.uc.platform.DownloadPrefs.getApolloBakPath()); f != null; f = f.getParentFile()) {
            org.robolectric.shadows.ShadowStatFs.registerStats(f, 4096, 2048, 2048); // free space on the device
        }
        BrowserBridge.getInstance().sendApolloStat();
        waitFor(() -> CodecManager.getInstance().isApolloSupported());
        assertEquals(1, count("POST /update"));
        assertEquals(server.getHost() + "/codec/apollo.zip", CodecManager.getInstance().getConfig().getDownloadUrl().substring(7));
    }
}
