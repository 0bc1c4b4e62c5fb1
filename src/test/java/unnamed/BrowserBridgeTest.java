package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.uc.browser.ActivityBrowser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** BrowserBridge's own logic over the engine stand-in, with the engine started as the start-up chain does. */
@RunWith(RobolectricTestRunner.class)
public class BrowserBridgeTest {
    private BrowserBridge bridge;

    @Before
    public void start() {
        Robolectric.buildActivity(ActivityBrowser.class, new Intent(Intent.ACTION_MAIN)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(DeviceFeatures.getInstance());
        bridge = BrowserBridge.getInstance();
    }

    @Test
    public void engineWindowsAreKeyedById() {
        RequestHandle handle = bridge.openWindow(new PluginHost());
        bridge.handleCommand("http://a.com/", handle.id, 0, false);
        assertEquals("http://a.com/", bridge.getOriginalUrl(handle.id));
        bridge.handleCommand("http://a.com/2", handle.id, 0, false);
        assertEquals("http://a.com/2", bridge.getTitle(handle.id));
        assertTrue(bridge.handleKey(KeyEvent.KEYCODE_BACK, handle.id));
        assertEquals("http://a.com/", bridge.getOriginalUrl(handle.id));
        bridge.closeWindow(handle.id);
        assertNull(bridge.getTitle(handle.id));
        assertEquals(-1, bridge.getPageState(handle.id));
        assertFalse(bridge.handleKey(KeyEvent.KEYCODE_BACK, handle.id));
    }

    @Test
    public void aPageBoundByACommandShowsInTheWindow() throws Exception {
        for (int i = 0; i < 300 && com.uc.browser.BrowserController.getInstance().getCurrentWindow() == null; i++) {
            Thread.sleep(10); // the start waits for the config exchange's own thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        com.uc.browser.WindowUCWeb window = com.uc.browser.BrowserController.getInstance().getCurrentWindow();
        MessageSender.send(MessageCodes.OPEN_URL, 0, 0, "ext:readpage:http://127.0.0.1:9/story.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(window.isJucActive());
        assertEquals("http://127.0.0.1:9/story.html", window.getCurrentUrl());
    }

    @Test
    public void locationSnapshotKeepsItsOwnCell() {
        StringUtils.cellPair1a = "1";
        StringUtils.cellPair1b = "2";
        int before = DeviceFeatures.historyRecords.size();
        bridge.saveLocationSnapshot("460", "01", "7", "9", "", "-1");
        HistoryEntry e = (HistoryEntry) DeviceFeatures.historyRecords.lastElement();
        assertEquals(before + 1, DeviceFeatures.historyRecords.size());
        assertEquals("7", e.lac);
        assertEquals("0", e.lon);
        bridge.saveLocationSnapshot("460", "01", "0", "9", "", "");
        assertEquals(before + 1, DeviceFeatures.historyRecords.size());
    }

    @Test
    public void cameraPhotoJoinsTheCurrentEnginePage() {
        RequestHandle handle = bridge.openWindow(new PluginHost());
        bridge.activateWindow(handle.id);
        bridge.handleCommand("http://a.com/form", handle.id, 0, false);
        BrowserBridge.addPhoto(new byte[] {1, 2});
        BrowserBridge.addPhoto(null);
        assertEquals(1, DeviceFeatures.getManager().getCurrentPanel().getPage().photos.size());
    }

    @Test
    public void bookmarkFileCheckCopesWithANullName() {
        assertFalse(BrowserBridge.fileExists("/nowhere/", null));
        assertFalse(BrowserBridge.fileExists("/nowhere/", "b"));
    }
}
