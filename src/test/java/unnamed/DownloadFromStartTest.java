/*
 * Serves DownloadTestBase.DATA from a local HTTP server and starts the real activity, then waits
 * until start-up has built the download engine. It hands a URL to the controller as the WebView's
 * download callback would, and confirms the options dialog. After checking the saved bytes and the
 * downloads page row, it switches to night mode through the menu and checks a colour on the
 * reopened page. It ends with the title bar's storage button and the URL loaded into the current
 * window's WebView.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.BrowserController;
import com.uc.browser.tr.R;
import com.uc.platform.StorageInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The whole way from the started browser: a page's download link (the WebView's DownloadListener
 * is the controller), the options dialog, the served bytes in the download folder, and the task
 * finished on the downloads page.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFromStartTest {
    @Test
    public void linkDownloadFromStartedBrowser() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is built. A
        // backlog of 0 takes the system default.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Every path gets the same bytes with their exact length, and Range headers are
            // ignored.
            ex.sendResponseHeaders(200, DownloadTestBase.DATA.length);
            ex.getResponseBody().write(DownloadTestBase.DATA);
            ex.close();
        });
        server.start();
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Clearing both singletons means the wait below can only end on the engine this
            // start-up builds, not on one left by an earlier test.
            DownloadTestBase.resetStatic(DownloadManager.class, "instance");
            DownloadTestBase.resetStatic(DownloadTaskManager.class, "instance");
            ActivityBrowser activity = Robolectric.buildActivity(ActivityBrowser.class).setup().get();
            // The engine is built at the end of the start-up (INIT_MANAGER).
            DownloadTestBase.waitFor(() -> DownloadManager.getInstance() != null, 20000);
            String dir = SettingsManager.get().getDownloadPath();
            // 1L << 30 is 1073741824 bytes of free space, so no low-space path is taken.
            DownloadTestBase.setFreeSpace(dir, 1L << 30);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/start.bin";
            // The arguments are URL, user agent, content disposition, MIME type and length. A
            // known length lets the dialog show a size.
            BrowserController.getInstance().onDownloadStart(url, "ua", null, "application/octet-stream",
                    DownloadTestBase.DATA.length);
            DownloadTestBase.idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.uc_download_download).performClick();
            // Both conditions are needed: the file can reach full length before the task is moved
            // to the completed list.
            DownloadTestBase.waitFor(() -> new File(dir + "start.bin").length() == DownloadTestBase.DATA.length
                    && DownloadManager.getInstance().getCompleted().size() > 0, 20000);
            assertArrayEquals(DownloadTestBase.DATA, Files.readAllBytes(new File(dir + "start.bin").toPath()));
            MessageSender.send(MessageCodes.SHOW_DOWNLOAD_LAYOUT);
            DownloadTestBase.idle();
            android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.download_layout_listview);
            // Selects the finished-tasks filter. Its rows are built through the adapter, since the
            // list need not be laid out.
            activity.findViewById(R.id.download_downloaded_task_select_button).performClick();
            boolean shown = false;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                android.view.View row = list.getAdapter().getView(i, null, list);
                // With |=, any matching row sets the flag.
                shown |= "start.bin".equals(((com.uc.download.view.DownloadItemView) row).getTask().getFileName());
            }
            assertEquals(true, shown);
            // night mode from the menu over the page: the page shown next has the night colours
            activity.onKeyUp(android.view.KeyEvent.KEYCODE_MENU, new android.view.KeyEvent(1, android.view.KeyEvent.KEYCODE_MENU));
            BrowserController.getInstance().getMenuDialog().findViewById(R.id.menu_icon_modetype).performClick();
            // BACK closes the menu, and the one-second idle lets the theme switch's posted work
            // run before the page is shown again.
            activity.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(1, android.view.KeyEvent.KEYCODE_BACK));
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            MessageSender.send(MessageCodes.SHOW_DOWNLOAD_LAYOUT);
            DownloadTestBase.idle();
            assertEquals(ResourceManager.getColor(304), ((android.widget.TextView) activity.findViewById(R.id.download_available_space_text)).getCurrentTextColor());
            // The day theme is restored before the storage button is checked.
            ResourceManager.getInstance().switchTheme(ResourceManager.THEME_DAY);
            // the title bar's storage button opens the cloud-disk page in the browser
            activity.findViewById(R.id.download_layout_title_udisk_button).performClick();
            DownloadTestBase.idle();
            // The shadow WebView records the last URL loaded, which must be the stats builder's
            // cloud-disk address.
            assertEquals(StatsRequestBuilder.getInstance().mydiskUrl, org.robolectric.Shadows.shadowOf(
                    BrowserController.getInstance().getCurrentWindow().getWebView()).getLastLoadedUrl());
        } finally {
            // Runs even when an assertion fails, closing the port at once with no delay.
            server.stop(0);
        }
    }
}
