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
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, DownloadTestBase.DATA.length);
            ex.getResponseBody().write(DownloadTestBase.DATA);
            ex.close();
        });
        server.start();
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ActivityBrowser activity = Robolectric.buildActivity(ActivityBrowser.class).setup().get();
            DownloadTestBase.idle();
            String dir = SettingsManager.get().getDownloadPath();
            DownloadTestBase.setFreeSpace(dir, 1L << 30);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/start.bin";
            BrowserController.getInstance().onDownloadStart(url, "ua", null, "application/octet-stream",
                    DownloadTestBase.DATA.length);
            DownloadTestBase.idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.uc_download_download).performClick();
            DownloadTestBase.waitFor(() -> DownloadManager.getInstance().getCompleted().size() == 1, 20000);
            assertArrayEquals(DownloadTestBase.DATA, Files.readAllBytes(new File(dir + "start.bin").toPath()));
            MessageSender.send(MessageCodes.SHOW_DOWNLOAD_LAYOUT);
            DownloadTestBase.idle();
            android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.download_layout_listview);
            activity.findViewById(R.id.download_downloaded_task_select_button).performClick();
            assertEquals(1, list.getAdapter().getCount());
        } finally {
            server.stop(0);
        }
    }
}
