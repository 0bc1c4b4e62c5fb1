package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.uc.browser.tr.R;
import com.uc.download.view.DownloadManagerLayout;
import com.uc.platform.DownloadPrefs;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * One test per download job, through the messages the browser sends and the views it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest extends DownloadTestBase {

    private static AlertDialogBuilder dialog() {
        return (AlertDialogBuilder) ShadowDialog.getLatestDialog();
    }

    private static void positive(Dialog d) {
        ((AlertDialogBuilder) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private ListView shownList() {
        return (ListView) handler.downloadLayout.findViewById(R.id.download_layout_listview);
    }

    /** A page link: options dialog (name, size), Download, the served bytes on disk, the page. */
    @Test
    public void linkDownloadFromOptionsDialogFinishesOnDownloadsPage() throws Exception {
        String[] a = new String[11];
        a[0] = base + "/f.bin";
        a[3] = "f.bin";
        a[9] = String.valueOf(DATA.length);
        MessageSender.sendData(MessageCodes.TASK_CONFLICT, 0, 0, new Object[] {a, 0, (byte) 0, 0});
        idle();
        AlertDialogBuilder options = dialog();
        EditText name = (EditText) options.findViewById(R.id.editfilename);
        assertEquals("f.bin", name.getText().toString());
        assertTrue(((TextView) options.findViewById(R.id.filesize)).getText().toString()
                .endsWith(StringUtils.formatSize(DATA.length)));
        name.setText("got.bin");
        options.findViewById(R.id.uc_download_download).performClick();
        waitFinished("got.bin");
        assertArrayEquals(DATA, file("got.bin"));

        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        short seq = task("got.bin").getSeq();
        waitFor(() -> ResourceManager.get().getString(253).equals(
                String.valueOf(shadowOf(shadowOf(nm).getNotification(seq)).getContentText())), 2000);

        MessageSender.send(MessageCodes.SHOW_DOWNLOAD_LAYOUT);
        idle();
        assertTrue(handler.downloadLayout.isShown());
        handler.downloadLayout.findViewById(R.id.download_downloaded_task_select_button).performClick();
        idle();
        assertEquals(3, handler.downloadLayout.getMode());
        ListView list = shownList();
        assertEquals(1, list.getAdapter().getCount());
        // A tap on the finished row opens the file with another app.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertTrue(open.getData().getPath().endsWith("/got.bin"));

        // The same link again asks first.
        MessageSender.sendData(MessageCodes.TASK_CONFLICT, 0, 0, new Object[] {a, 0, (byte) 0, 0});
        idle();
        assertTrue(texts(dialog()).contains(ResourceManager.get().getString(221)));
        assertTrue(dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString().contains("again"));
        // A link of unknown length says so.
        a[0] = base + "/other.bin";
        a[9] = "-1";
        MessageSender.sendData(MessageCodes.TASK_CONFLICT, 0, 0, new Object[] {a, 0, (byte) 0, 0});
        idle();
        assertTrue(((TextView) dialog().findViewById(R.id.filesize)).getText().toString().endsWith("Unknown"));
        // the dialog a page link gets (BrowserController sends height 1): its cloud button downloads too
        a[0] = base + "/c.bin";
        a[3] = "c.bin";
        MessageSender.sendData(MessageCodes.TASK_CONFLICT, 0, 0, new Object[] {a, 0, (byte) 0, 1});
        idle();
        dialog().findViewById(R.id.uc_download_cloud).performClick();
        idle();
        assertArrayEquals(DATA, file(waitFinished("c.bin").getFileName()));
    }

    /** A running download stops on a tap and goes on from where it stopped (Range) on the next. */
    @Test
    public void tapStopsAndResumesWithRange() throws Exception {
        request(base + "/slow.bin", "slow.bin", 0);
        waitFor(() -> task("slow.bin") != null && task("slow.bin").getSavedSize() > 350000, 20000);
        TaskRecord t = task("slow.bin");
        handler.onItemChecked(t);
        waitFor(() -> t.getState() == 1, 5000);
        Thread.sleep(300); // the stopped threads end with their current read
        requests.clear();
        handler.onItemChecked(t);
        waitFinished("slow.bin");
        assertArrayEquals(DATA, file("slow.bin"));
        assertFalse(requests.isEmpty());
        for (String r : requests) {
            assertTrue(r, r.contains("bytes=") && !r.contains("bytes=0-"));
        }
    }

    /** The settings' "download tasks at once" holds from the engine's start. */
    @Test
    public void savedTaskLimitHoldsFromStart() throws Exception {
        SettingsManager.getSettings().applyMaxDownloadTasks(2);
        restartEngine();
        MessageSender.send(MessageCodes.SHOW_DOWNLOAD_LAYOUT);
        idle();
        for (int i = 1; i <= 3; i++) {
            request(base + "/slow" + i + ".bin", "s" + i + ".bin", 0);
        }
        // Two run side by side (neither waiting nor finished); the third waits.
        waitFor(() -> running(task("s1.bin")) && running(task("s2.bin")), 5000);
        assertEquals(-1, task("s3.bin").getState());
        // the waiting task's row (newest first) does not know its size yet
        android.view.View row = shownList().getAdapter().getView(0, null, shownList());
        assertEquals("s3.bin 0B/Unknown", ((TextView) row.findViewById(R.id.download_item_name_text)).getText() + " "
                + ((TextView) row.findViewById(R.id.download_item_progress_text)).getText());
    }

    private static boolean running(TaskRecord t) {
        return t.getState() != -1 && t.getState() != 2;
    }

    /** A running download that cannot resume asks before it stops; the next tap starts it again. */
    @Test
    public void tapOnNonResumableDownloadAsksFirst() throws Exception {
        request(base + "/norange-slow.bin", "ns.bin", 0);
        waitFor(() -> task("ns.bin") != null && task("ns.bin").getState() == 0, 10000);
        TaskRecord t = task("ns.bin");
        handler.onItemChecked(t);
        idle();
        AlertDialogBuilder ask = dialog();
        assertTrue(texts(ask).contains(ResourceManager.get().getString(139)));
        positive(ask);
        waitFor(() -> t.getState() == 1, 5000);
        Thread.sleep(300); // the stopped thread ends with its current read
        handler.onItemChecked(t);
        waitFinished("ns.bin");
        assertArrayEquals(DATA, file("ns.bin"));
    }

    /**
     * A page engine's link (DOWNLOAD_URL_REQUEST "ext:uc_dw:url|name"): a server that ignores
     * Range is read as one stream; a redirect is followed to its target.
     */
    @Test
    public void noRangeServerAndRedirect() throws Exception {
        MessageSender.sendWithObject(MessageCodes.DOWNLOAD_URL_REQUEST, "ext:uc_dw:" + base + "/norange.bin|n.bin");
        idle();
        TaskRecord t = waitFinished("n.bin");
        assertFalse(t.isRangeSupported());
        assertArrayEquals(DATA, file("n.bin"));
        assertEquals(1, requests.size());

        request(base + "/r.bin", "r.bin", 0);
        waitFinished("r.bin");
        assertArrayEquals(DATA, file("r.bin"));
        assertTrue(requests.contains("/f.bin bytes=0-307199"));

        // a stream of unknown length: its notification tells no time left while it runs
        server.createContext("/chunked", ex -> {
            ex.sendResponseHeaders(200, 0);
            try (java.io.OutputStream out = ex.getResponseBody()) {
                for (int at = 0; at < DATA.length; at += 8192) {
                    out.write(DATA, at, Math.min(8192, DATA.length - at));
                    Thread.sleep(40);
                }
            } catch (Exception e) {
                // the client went away
            }
        });
        MessageSender.send(MessageCodes.SHOW_DOWNLOAD_LAYOUT);
        idle();
        request(base + "/chunked.bin", "c.bin", 0);
        waitFor(() -> task("c.bin") != null && task("c.bin").getSpeed() > 0 && task("c.bin").getSavedSize() > 300000, 10000);
        Thread.sleep(600);
        idle();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("", String.valueOf(shadowOf(shadowOf(nm).getNotification(task("c.bin").getSeq())).getContentText()));
        // and its properties say its size is unknown
        handler.downloadLayout.onItemLongClick(task("c.bin"));
        handler.downloadLayout.findViewById(R.id.download_edit_more_button).performClick();
        handler.downloadLayout.findViewById(R.id.download_edit_info_button).performClick();
        idle();
        assertTrue(((TextView) dialog().findViewById(R.id.file_size)).getText().toString().endsWith("\nUnknown"));
    }

    /** A page engine's link whose name has a bare percent sign is downloaded under that name. */
    @Test
    public void engineLinkWithPercentInNameDownloads() throws Exception {
        MessageSender.sendWithObject(MessageCodes.DOWNLOAD_URL_REQUEST, "ext:uc_dw:" + base + "/f.bin|100%.bin");
        idle();
        assertArrayEquals(DATA, file(waitFinished("100%.bin").getFileName()));
    }

    /**
     * Failures: 500s are retried by the request, then without Range; a task that keeps failing is
     * retried by the engine after 10 s and finishes once the server answers.
     */
    @Test
    public void failedDownloadIsRetried() throws Exception {
        failures.set(3);
        request(base + "/fail1.bin", "a.bin", 0);
        waitFinished("a.bin");
        assertEquals(4, requests.size());

        failures.set(6);
        request(base + "/fail2.bin", "b.bin", 0);
        waitFor(() -> task("b.bin") != null && task("b.bin").getState() == 102, 10000);
        assertEquals(500, task("b.bin").getErrorCode());
        waitFinished("b.bin");
        assertArrayEquals(DATA, file("b.bin"));
    }

    /** Edit mode: long press, properties with copy, then delete the selection with its file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editModeSelectsCopiesAndDeletesWithFile() throws Exception {
        request(base + "/f.bin", "e.bin", 0);
        TaskRecord t = waitFinished("e.bin");
        MessageSender.send(MessageCodes.SHOW_DOWNLOAD_LAYOUT);
        idle();
        DownloadManagerLayout page = handler.downloadLayout;
        page.onItemLongClick(t);
        idle();
        assertTrue(page.isEditMode());
        // the bar's buttons have words; the title has the list's text colour
        assertEquals("Delete More", ((TextView) page.findViewById(R.id.download_edit_delete_button)).getText() + " "
                + ((TextView) page.findViewById(R.id.download_edit_more_button)).getText());
        assertEquals(ResourceManager.getColor(63), ((TextView) page.findViewById(R.id.download_edit_title)).getCurrentTextColor());
        // the bar's own words are not drawn over the page bar's worded images
        assertFalse(BrowserTestHost.hasWord(page.findViewById(R.id.download_edit_delete_button).getBackground()));
        page.findViewById(R.id.download_edit_more_button).performClick();
        page.findViewById(R.id.download_edit_info_button).performClick();
        idle();
        // The address row's button copies the address.
        assertTrue(((TextView) dialog().findViewById(R.id.copy_download_path)).getText().toString().contains("address"));
        dialog().findViewById(R.id.copy_download_path).performClick();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(base + "/f.bin", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Rename from the popup.
        page.findViewById(R.id.download_edit_more_button).performClick();
        page.findViewById(R.id.download_edit_rename_button).performClick();
        idle();
        AlertDialogBuilder rename = dialog();
        assertTrue(texts(rename).contains("Rename"));
        // Enter in the name field puts no line break into the name
        EditText name = (EditText) rename.findViewById(R.id.download_dlg_filename);
        name.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        assertEquals("e.bin", name.getText().toString());
        // A name another file has is refused, and the dialog stays.
        assertTrue(new File(t.getFilePath(), "x.bin").createNewFile());
        ((EditText) rename.findViewById(R.id.download_dlg_filename)).setText("x.bin");
        positive(rename);
        assertEquals("File already exists", ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.download_dlg_filename)).setText("e2.bin");
        positive(rename);
        assertArrayEquals(DATA, file("e2.bin"));

        // The popup's file check finds the renamed file; setting it as ringtone needs a media row.
        page.findViewById(R.id.download_edit_more_button).performClick();
        assertEquals("Check file", ((TextView) page.findViewById(R.id.download_edit_check_button)).getText().toString());
        page.findViewById(R.id.download_edit_check_button).performClick();
        assertEquals(ResourceManager.get().getString(243), ShadowToast.getTextOfLatestToast());
        page.onItemLongClick(t);
        page.findViewById(R.id.download_edit_more_button).performClick();
        page.findViewById(R.id.download_edit_ringtone_button).performClick();
        assertEquals(ResourceManager.get().getString(239), ShadowToast.getTextOfLatestToast());
        page.onItemLongClick(t);
        idle();

        // Download the selection again.
        assertEquals(ResourceManager.get().getString(508),
                ((TextView) page.findViewById(R.id.download_edit_redownload_button)).getText().toString());
        // its word fits on the button's one line
        assertEquals(1, ((TextView) page.findViewById(R.id.download_edit_redownload_button)).getLineCount());
        page.findViewById(R.id.download_edit_redownload_button).performClick();
        idle();
        assertTrue(texts(dialog()).contains("again"));
        positive(dialog());
        waitFinished("e2.bin");

        page.findViewById(R.id.download_edit_delete_button).performClick();
        idle();
        AlertDialogBuilder confirm = dialog();
        assertTrue(texts(confirm).contains("selected"));
        ((CheckBox) confirm.findViewById(R.id.if_delete_file)).setChecked(true);
        positive(confirm);
        assertFalse(new File(dir + "e2.bin").exists());
        assertEquals(0, handler.downloadManager.getAllTasks().size());

        // BACK leaves edit mode, then closes the page.
        assertTrue(BaseHandler.dispatchBackKey(android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(page.isEditMode());
        assertTrue(BaseHandler.dispatchBackKey(android.view.KeyEvent.KEYCODE_BACK));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(null, page.getParent());
    }

    /** BACK on the page reaches the page while the popup bar ("Storage space is low") shows over it. */
    @Test
    public void backGoesToThePageUnderThePopupBar() throws Exception {
        PopupController popup = new PopupController();
        request(base + "/f.bin", "k.bin", 0);
        TaskRecord t = waitFinished("k.bin");
        MessageSender.send(MessageCodes.SHOW_DOWNLOAD_LAYOUT);
        idle();
        DownloadManagerLayout page = handler.downloadLayout;
        page.onItemLongClick(t);
        setFreeSpace(dir, 10L << 20);
        MessageSender.send(MessageCodes.REFRESH_SPACE);
        idle();
        assertTrue(popup.isShowing());
        assertTrue(BaseHandler.dispatchBackKey(android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(page.isEditMode());
        assertTrue(BaseHandler.dispatchBackKey(android.view.KeyEvent.KEYCODE_BACK));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(null, page.getParent());
    }

    /** The page: filters, the blank text, and the free-space bar with its low-space warning. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageFiltersAndLowSpaceWarning() throws Exception {
        Recorder others = new Recorder(MessageCodes.SHOW_POPUP, MessageCodes.DOWNLOAD_HINT);
        request(base + "/f.bin", "p.bin", 0);
        ShowPopupMessage added = (ShowPopupMessage) others.got.get(0).obj;
        assertEquals(ResourceManager.get().getString(581), added.content.text);
        assertTrue(added.content.text.startsWith("Added"));
        TaskRecord p = waitFinished("p.bin");
        MessageSender.send(MessageCodes.SHOW_DOWNLOAD_LAYOUT);
        idle();
        handler.downloadLayout.findViewById(R.id.download_downloading_task_select_button).performClick();
        idle();
        TextView blank = (TextView) handler.downloadLayout.findViewById(R.id.download_blank_page_text);
        assertEquals(ResourceManager.get().getString(390), blank.getText().toString());
        handler.downloadLayout.findViewById(R.id.download_all_task_select_button).performClick();
        assertEquals(1, shownList().getAdapter().getCount());
        // the row's name has the list's text colour; the title bar's buttons have words and its title reads
        android.view.View row = shownList().getAdapter().getView(0, null, shownList());
        assertEquals(ResourceManager.getColor(63), ((TextView) row.findViewById(R.id.download_item_name_text)).getCurrentTextColor());
        assertEquals("Files Storage", ((TextView) handler.downloadLayout.findViewById(R.id.download_layout_title_file_button)).getText()
                + " " + ((TextView) handler.downloadLayout.findViewById(R.id.download_layout_title_udisk_button)).getText());
        assertTrue(Math.abs(android.graphics.Color.luminance(ResourceManager.getColor(298))
                - android.graphics.Color.luminance(ResourceManager.getColor(20))) > 0.3);
        // the bottom bar's filter and delete buttons and the row's new-download mark show their words
        assertTrue(BrowserTestHost.hasWord(((android.widget.ImageView) row.findViewById(R.id.download_item_new_image)).getDrawable()));
        for (int id : new int[] {R.id.download_layout_task_select_image, R.id.download_layout_bottom_delete_image}) {
            assertTrue(BrowserTestHost.hasWord(((android.widget.ImageView) handler.downloadLayout.findViewById(id)).getDrawable()));
        }
        // The trash icon offers to delete every task of the list shown.
        handler.downloadLayout.findViewById(R.id.download_layout_bottom_delete_image).performClick();
        assertTrue(texts(dialog()).contains("all"));
        dialog().dismiss();

        setFreeSpace(dir, 10L << 20);
        MessageSender.send(MessageCodes.REFRESH_SPACE);
        idle();
        TextView space = (TextView) handler.downloadLayout.findViewById(R.id.download_available_space_text);
        assertTrue(space.getText().toString().contains(StringUtils.formatSize(10L << 20)));
        // the text stays readable on the low (306) and the normal (305) part of the bar
        for (int bar : new int[] {306, 305}) {
            assertTrue(Math.abs(android.graphics.Color.luminance(ResourceManager.getColor(bar))
                    - android.graphics.Color.luminance(space.getCurrentTextColor())) > 0.3);
        }
        assertTrue(DownloadPrefs.isInsufficientSpaceTipsShown());
        assertTrue(((ShowPopupMessage) others.got.get(others.got.size() - 1).obj).content.text.contains("low"));
        handler.downloadLayout.findViewById(R.id.download_layout_title_file_button).performClick();
        idle();
        assertEquals(MessageCodes.DOWNLOAD_HINT, others.got.get(others.got.size() - 1).what);
        // Opened again after a switch to the night theme, the page takes the night colours.
        MessageSender.send(MessageCodes.HIDE_DOWNLOAD_LAYOUT);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ResourceManager.getInstance().switchTheme(1);
        int night = ResourceManager.getColor(21);
        MessageSender.send(MessageCodes.SHOW_DOWNLOAD_LAYOUT);
        idle();
        // the filter's and the edit bar's words read on their night fill; a disabled one is greyed
        int fill = ResourceManager.getInstance().getBitmap(10300).getPixel(1, 1);
        assertTrue(BrowserTestHost.contrast(((TextView) handler.downloadLayout.findViewById(
                R.id.download_all_task_select_button)).getCurrentTextColor(), fill) > 0.3);
        handler.downloadLayout.onItemLongClick(p);
        idle();
        TextView more = (TextView) handler.downloadLayout.findViewById(R.id.download_edit_more_button);
        int enabled = more.getCurrentTextColor();
        assertTrue(BrowserTestHost.contrast(enabled, fill) > 0.3);
        android.widget.ListView edit = (android.widget.ListView) handler.downloadLayout.findViewById(R.id.download_edit_listview);
        edit.performItemClick(edit.getAdapter().getView(0, null, edit), 0, 0);
        assertFalse(more.isEnabled());
        assertTrue(BrowserTestHost.contrast(more.getCurrentTextColor(), enabled) > 0.15);
        assertTrue(BrowserTestHost.contrast(more.getCurrentTextColor(), fill) > 0.3);
        ResourceManager.getInstance().switchTheme(0);
        assertEquals(night, ((android.graphics.drawable.ColorDrawable) shownList().getBackground()).getColor());
        assertTrue(BrowserTestHost.hasWord(((android.widget.ImageView) handler.downloadLayout.findViewById(
                R.id.download_layout_bottom_delete_image)).getDrawable()));
    }

    /** The trash icon deletes the tasks of the list shown; without the box their files stay. */
    @Test
    public void trashIconDeletesTheShownList() throws Exception {
        request(base + "/f.bin", "keep.bin", 0);
        waitFinished("keep.bin");
        MessageSender.send(MessageCodes.SHOW_DOWNLOAD_LAYOUT);
        idle();
        handler.downloadLayout.findViewById(R.id.download_layout_bottom_delete_image).performClick();
        ((CheckBox) dialog().findViewById(R.id.if_delete_file)).setChecked(false);
        positive(dialog());
        assertEquals(0, handler.downloadManager.getAllTasks().size());
        assertEquals(android.view.View.GONE, shownList().getVisibility());
        assertArrayEquals(DATA, file("keep.bin"));
    }

    /**
     * Once idle the engine saves its counters and drops the crash marker; the list survives a
     * restart of the engine (saved at each change, loaded at start).
     */
    @Test
    public void countersAndTaskListSurviveRestart() throws Exception {
        File marker = new File(activity.getApplicationInfo().dataDir + "/files/uc/downloadCrashFile");
        deleteTree(marker.getParentFile());
        restartEngine();
        assertTrue(marker.exists()); // a first start marks its session too
        request(base + "/f.bin", "k.bin", 0);
        waitFinished("k.bin");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        assertTrue(StatCounter.readCounts(activity).containsKey("d01"));
        assertFalse(marker.exists());
        restartEngine();
        TaskRecord t = task("k.bin");
        assertNotNull(t);
        assertEquals(2, t.getState());
        assertEquals(DATA.length, t.getFileSize());
    }

    /** The list of an older version (its byte layout in files/download_data) is taken over. */
    @Test
    public void legacyTaskListIsMigrated() throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeUTF("com.uc.browser.en.2014.5.9");
        out.writeShort(7);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(1);
        out.writeShort(7);
        for (String text : new String[] {base + "/f.bin", "", "GET", "", dir, "old.bin"}) {
            out.writeUTF(text);
        }
        out.writeByte(2);
        out.writeByte(0);
        out.writeLong(DATA.length);
        out.writeUTF("");
        out.write(new byte[16]);
        out.writeLong(DATA.length);
        out.writeBoolean(true);
        out.writeLong(0L);
        FileStorage.write("download_data", bytes.toByteArray());
        restartEngine();
        assertEquals(2, task("old.bin").getState());
        assertEquals(null, FileStorage.readTaskData());
        assertEquals(8, handler.downloadManager.queue.nextSeq());
    }

    /** A running download's notification shows its progress; a tap shows the page and stops it. */
    @Test
    public void notificationTapStopsDownload() throws Exception {
        request(base + "/slow.bin", "t.bin", 0);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> task("t.bin") != null && shadowOf(nm).getNotification(task("t.bin").getSeq()) != null
                && (shadowOf(nm).getNotification(task("t.bin").getSeq()).flags & Notification.FLAG_ONGOING_EVENT) != 0, 10000);
        TaskRecord t = task("t.bin");
        shadowOf(nm).getNotification(t.getSeq()).contentIntent.send();
        waitFor(() -> t.getState() == 1, 5000);
        assertTrue(handler.downloadLayout.isShown());
    }

    /** The silent upgrade download goes to upgrade/ and, once done, is recorded for the install. */
    @Test
    public void silentUpgradeDownload() throws Exception {
        MessageSender.sendData(MessageCodes.DOWNLOAD_REQUEST, 1, 0, new String[] {base + "/f.bin", null, null, "up.apk", null});
        waitFor(() -> DownloadPrefs.getSilentState() == 2, 20000);
        assertEquals(dir + "upgrade/up.apk", DownloadPrefs.getSilentFileLocalPath());
        assertArrayEquals(DATA, file("upgrade/up.apk"));

        // When the browser is idle the update is offered.
        Recorder update = new Recorder(MessageCodes.PREF_UPDATE);
        MessageSender.sendSync(MessageCodes.ON_IDLE);
        idle();
        assertEquals(1, update.got.size());
    }

    /** On Wi-Fi the codec backup download (type 3) runs in pieces and reports its file (NOTIFY_ADD). */
    @Test
    public void codecBackupDownload() throws Exception {
        wifi();
        Recorder codec = new Recorder(MessageCodes.NOTIFY_ADD);
        String[] a = new String[10];
        a[0] = base + "/codec.zip";
        a[3] = "apollo.zip";
        a[9] = String.valueOf(DATA.length);
        MessageSender.sendData(MessageCodes.RESET_TEMP_DOWNLOADS, 0, 0, a);
        waitFor(() -> !codec.got.isEmpty(), 20000);
        String[] added = (String[]) codec.got.get(0).obj;
        assertArrayEquals(DATA, java.nio.file.Files.readAllBytes(new File(added[0] + added[1]).toPath()));
        assertEquals(4, requests.size());
    }

    /** A video the player hands over (ADD_DOWNLOAD) is saved; without a name as unknown.uvideo. */
    @Test
    public void videoFromPlayerIsSaved() throws Exception {
        wifi();
        MessageSender.sendData(MessageCodes.ADD_DOWNLOAD, 0, 0, new String[] {base + "/v.mp4", null, null, " "});
        idle();
        assertTrue(ShadowToast.showedToast(ResourceManager.get().getString(204)));
        waitFinished("unknown.uvideo");
        assertArrayEquals(DATA, file("unknown.uvideo"));
        // On Wi-Fi a finished or failed video says so in a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("downloaded"));
        server.createContext("/cut", ex -> {
            ex.sendResponseHeaders(200, DATA.length);
            ex.getResponseBody().write(DATA, 0, 1000);
            ex.close();
        });
        MessageSender.sendData(MessageCodes.ADD_DOWNLOAD, 0, 0, new String[] {base + "/cut.mp4", null, null, " "});
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains("failed"), 10000);
    }

    /** A finished video's popup plays the video in the app's own player, as a downloaded file. */
    @Test
    public void finishedVideoPopupPlaysInTheAppsPlayer() throws Exception {
        Recorder popups = new Recorder(MessageCodes.SHOW_POPUP);
        request(base + "/f.bin", "clip.mp4", 0);
        waitFinished("clip.mp4");
        ShowPopupMessage done = (ShowPopupMessage) popups.got.get(popups.got.size() - 1).obj;
        new PopupController().perform(done.items.get(1));
        Intent play = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(com.uc.browser.mediaplayer.UcMediaPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(new File(dir + "clip.mp4").getPath(), play.getStringExtra("video_url"));
        assertEquals(4, play.getIntExtra("video_type", 0));
    }

    /** A finished audio file offers to open it; the viewer is another app (an intent). */
    @Test
    public void finishedAudioOffersToOpen() throws Exception {
        request(base + "/f.bin", "song.mp3", 0);
        waitFinished("song.mp3");
        AlertDialogBuilder offer = dialog();
        assertTrue(texts(offer).contains("song.mp3 " + ResourceManager.get().getString(233)));
        assertTrue(texts(offer).contains("Play"));
        positive(offer);
        Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().endsWith("song.mp3"));
    }
}
