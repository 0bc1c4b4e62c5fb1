package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Rules the download jobs rest on: file naming, the request's redirect and Range checks, and the
 * retry limits.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest extends DownloadTestBase {

    @Test
    public void fileNamesAreKeptUniqueAndFollowTheContent() throws Exception {
        new File(dir + "dup.bin").createNewFile();
        request(base + "/f.bin", "dup.bin", 0);
        // "File exists": going on keeps both files.
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("new name"));
        ((AlertDialogBuilder) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFinished("dup[1].bin");
        assertEquals(0, new File(dir + "dup.bin").length());
        // The same address again: the list has it already.
        request(base + "/f.bin", "dup.bin", 0);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("download list"));

        // A .uct file is written as .uct.tmp and gets its name back when complete.
        request(base + "/u.bin", "book.uct", 0);
        waitFinished("book.uct");
        assertFalse(new File(dir + "book.uct.tmp").exists());

        // An image reply renames the file to the image type.
        request(base + "/p.png", "photo.bin", 0);
        waitFinished("photo.png");
        assertArrayEquals(DATA, file("photo.png"));

        // No writable download folder: nothing starts and a toast says why.
        SettingsManager.get().setDownloadPath("/proc/none/");
        request(base + "/none.bin", "none.bin", 0);
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("Cannot"));
    }

    @Test
    public void requestChecksRedirectsAndRanges() throws Exception {
        server.createContext("/self", ex -> {
            ex.getResponseHeaders().add("Location", "/self");
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        java.util.concurrent.atomic.AtomicInteger hops = new java.util.concurrent.atomic.AtomicInteger();
        server.createContext("/hop", ex -> {
            ex.getResponseHeaders().add("Location", "/hop" + hops.incrementAndGet());
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        server.createContext("/nototal", ex -> {
            ex.getResponseHeaders().add("Content-Range", "bytes 0-9/*");
            ex.sendResponseHeaders(206, 10);
            ex.getResponseBody().write(new byte[10]);
            ex.close();
        });
        assertEquals(602, fetch("/self").errorCode);
        assertEquals(601, fetch("/hop").errorCode);
        DownloadResponse noTotal = fetch("/nototal");
        assertEquals(603, noTotal.errorCode);
        assertNull(noTotal.response);
        DownloadResponse ranged = fetch("/f.bin");
        assertEquals(206, ranged.httpCode);
        assertEquals(DATA.length, DownloadNotifier.getTotalLength(ranged.response));
    }

    /** Pieces of a file over 3 GiB start and end where they should (no int overflow). */
    @Test
    public void piecesOfAHugeFileKeepTheirOffsets() throws Exception {
        java.util.List<String> ranges = new java.util.concurrent.CopyOnWriteArrayList<String>();
        server.createContext("/huge", ex -> {
            ranges.add(ex.getRequestHeaders().getFirst("Range"));
            ex.getResponseHeaders().add("Content-Range", "bytes 0-9/3500000000");
            ex.sendResponseHeaders(206, 10);
            ex.getResponseBody().write(new byte[10]);
            ex.close();
        });
        wifi();
        setFreeSpace(dir, 8L << 30);
        request(base + "/huge.bin", "huge.bin", 0);
        waitFor(() -> ranges.contains("bytes=2333333332-3499999999"), 10000);
        assertTrue(ranges.contains("bytes=1166666666-2333333331"));
    }

    /** A piece whose last byte comes in a later read is read to its (inclusive) end. */
    @Test
    public void lastByteOfAPieceInALaterReadIsSaved() throws Exception {
        server.createContext("/late", ex -> {
            ex.getResponseHeaders().add("Content-Range", "bytes 0-999/1000");
            ex.sendResponseHeaders(206, 1000);
            java.io.OutputStream out = ex.getResponseBody();
            out.write(DATA, 0, 999);
            out.flush();
            try { Thread.sleep(300); } catch (InterruptedException e) { }
            out.write(DATA, 999, 1);
            out.close();
        });
        request(base + "/late.bin", "late.bin", 0);
        waitFinished("late.bin");
        assertArrayEquals(java.util.Arrays.copyOf(DATA, 1000), file("late.bin"));
    }

    /** A server without Range sends a file one byte over a whole number of buffers: all of it is saved. */
    @Test
    public void noRangeFileOneByteOverABufferIsWhole() throws Exception {
        server.createContext("/odd", ex -> {
            ex.sendResponseHeaders(200, 65537);
            ex.getResponseBody().write(DATA, 0, 65537);
            ex.close();
        });
        request(base + "/odd.bin", "odd.bin", 0);
        waitFinished("odd.bin");
        assertArrayEquals(java.util.Arrays.copyOf(DATA, 65537), file("odd.bin"));
    }

    private DownloadResponse fetch(String path) throws Exception {
        return DownloadNotifier.fetch(DownloadNotifier.openConnection(base + path), 0, 0, 0,
                "bytes=0-9", null, "GET", null, null, 0);
    }

    @Test
    public void retriesAreLimitedToTenWithinFiveMinutes() {
        TaskRecord task = new TaskRecord((short) 1, "u", null, null, dir, "x", "GET", null, null);
        task.setRangeSupport(true);
        assertTrue(task.tryRecordFailure(0));
        assertFalse(task.tryRecordFailure(5000));
        for (int i = 1; i < 10; i++) {
            assertTrue(task.tryRecordFailure(i * 10000L));
        }
        assertFalse(task.canRetryNow());
        TaskRecord late = new TaskRecord((short) 2, "u", null, null, dir, "y", "GET", null, null);
        late.setRangeSupport(true);
        late.tryRecordFailure(0);
        assertFalse(late.tryRecordFailure(300001));
        late.setRangeSupport(false);
        assertFalse(late.canRetryNow());
    }
}
