/*
 * Exercises ActivityChooseFile with real files written under the storage's default path. List rows
 * are clicked through the ListView shadow and control-bar items by id: 116 confirms, 113 makes a
 * folder and 106 goes up, or leaves at the base. Extras set the mode: "file_type" filters by
 * suffix, or with "-1" turns on folder mode, and "file_maxlength" refuses larger files with a
 * toast. The runs check the result intent, result code 12289 for a pick, and that a refused or
 * abandoned pick leaves nothing to confirm.
 */
package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.BrowserTestHost.idle;
import static unnamed.BrowserTestHost.s;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.uc.browser.tr.R;
import com.uc.filemanager.FileAdapter;
import com.uc.platform.StorageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.AlertDialogBuilder;
import unnamed.BrowserTestHost;
import unnamed.MessageCodes;

@RunWith(RobolectricTestRunner.class)
public class ActivityChooseFileTest {
    private static void write(File f, int size) throws Exception {
        // Parent folders are made first, so a nested path can be written in one call.
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        // The content is size zero bytes, so only the file's length matters to the size limit.
        out.write(new byte[size]);
        out.close();
    }

    /**
     * Searches the adapter's rows by file name, skipping rows with no file, and returns -1 when
     * none matches, which also checks that a file was filtered out.
     */
    private static int row(FileAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            File f = adapter.getItem(i).getFile();
            if (f != null && f.getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void pickAFileWithFilterAndLimitAndReturnIt() throws Exception {
        BrowserTestHost host = BrowserTestHost.launch();
        // Bookmark import starts the chooser from the bookmarks page.
        BrowserController.sendEmptyMessage(MessageCodes.SHOW_BOOKMARKS);
        idle(1000);
        File books = new File(StorageInfo.peekInstance().getDefaultPath(), "books");
        write(new File(books, "a.htm"), 10);
        write(new File(books, "big.htm"), 3000);
        write(new File(books, "c.bin"), 1);
        // The request carries the mode, start folder, suffix filter and a limit of 1024, and is
        // started from the host so that its result can be routed back there.
        Intent request = new Intent(host.activity, ActivityChooseFile.class);
        request.putExtra("file_choose_state", 1);
        request.putExtra("file_default_folder", books.getPath());
        request.putExtra("file_type", ".htm");
        request.putExtra("file_maxlength", 1024);
        host.activity.startActivityForResult(request, 7);
        Intent started = shadowOf(host.activity).getNextStartedActivity();
        // The chooser is built from the intent the host actually started, as the system would
        // build it.
        ActivityChooseFile chooser = Robolectric.buildActivity(ActivityChooseFile.class, started).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.file_list);
        FileAdapter adapter = chooser.fileAdapter;
        assertEquals("Select a file", ((android.widget.TextView) chooser.findViewById(R.id.Browser_TitleBar)).getText().toString());
        // c.bin lacks the .htm suffix, so it gets no row.
        assertEquals(-1, row(adapter, "c.bin"));
        // big.htm is 3000 bytes against a limit of 1024, so it is refused with the size toast
        // built from string 282.
        shadowOf(list).performItemClick(row(adapter, "big.htm"));
        assertEquals(String.format(s(282), Float.valueOf(1024F), "B"), ShadowToast.getTextOfLatestToast());
        shadowOf(list).performItemClick(row(adapter, "a.htm"));
        ((BarLayout) chooser.findViewById(R.id.controlbar)).performItemClick(116);
        ShadowActivity result = shadowOf(chooser);
        // 12289 is the result code for a confirmed pick; the folder path and the file name come
        // back as separate extras.
        assertEquals(12289, result.getResultCode());
        assertEquals(books.getPath(), result.getResultIntent().getStringExtra("choose_file_path"));
        assertEquals("a.htm", result.getResultIntent().getStringExtra("choose_file_name"));
        // The probe is registered before the result is delivered, so it sees the import message
        // the host sends in reply.
        BrowserTestHost.Probe probe = new BrowserTestHost.Probe(MessageCodes.IMPORT_BOOKMARK_FILE);
        shadowOf(host.activity).receiveResult(started, 12289, result.getResultIntent());
        idle(100);
        // The import message carries the chooser's result intent as its obj.
        assertEquals("a.htm", ((Intent) probe.last(MessageCodes.IMPORT_BOOKMARK_FILE).obj).getStringExtra("choose_file_name"));
    }

    @Test
    public void goingUpByTheListRowDropsTheChoiceMadeBelow() throws Exception {
        BrowserTestHost.launch();
        File sub = new File(StorageInfo.peekInstance().getDefaultPath(), "up/sub");
        write(new File(sub, "z.txt"), 1);
        ActivityChooseFile chooser = Robolectric.buildActivity(ActivityChooseFile.class,
                new Intent().putExtra("file_default_folder", sub.getPath())).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.file_list);
        shadowOf(list).performItemClick(row(chooser.fileAdapter, "z.txt"));
        // Row 0 leaves the picked file's folder, and the pick does not survive going up.
        shadowOf(list).performItemClick(0);
        ((BarLayout) chooser.findViewById(R.id.controlbar)).performItemClick(116);
        // No result intent is set; the toast of string 273 is shown instead.
        assertEquals(null, shadowOf(chooser).getResultIntent());
        assertEquals(s(273), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderModeMakesAFolderAndGoesUpToTheStorageBase() {
        BrowserTestHost.launch();
        ActivityChooseFile chooser = Robolectric.buildActivity(ActivityChooseFile.class,
                new Intent().putExtra("file_type", "-1")).setup().get();
        File start = chooser.fileAdapter.getCurrentDir();
        assertEquals("Select folder", ((android.widget.TextView) chooser.findViewById(R.id.Browser_TitleBar)).getText().toString());
        ((BarLayout) chooser.findViewById(R.id.controlbar)).performItemClick(113);
        AlertDialogBuilder dialog = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.bookmark_dlg_foldername)).setText("sub");
        // The positive button creates the folder in the open directory and lists it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(new File(start, "sub").isDirectory());
        // The new folder's row comes after row 0.
        assertTrue(row(chooser.fileAdapter, "sub") > 0);
        // a name the code calls invalid makes no folder ("a" holding "b") but gets its message
        ((BarLayout) chooser.findViewById(R.id.controlbar)).performItemClick(113);
        dialog = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.bookmark_dlg_foldername)).setText("a/b");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With the slash, the name is refused: neither "a" nor anything inside it is created, and
        // string 147 is toasted.
        assertTrue(!new File(start, "a").exists() && s(147).equals(ShadowToast.getTextOfLatestToast()));
        // The dialog is closed before the chooser is used again.
        dialog.dismiss();
        // With no row picked, confirm returns the open folder itself.
        ((BarLayout) chooser.findViewById(R.id.controlbar)).performItemClick(116);
        assertEquals(start.getName(), shadowOf(chooser).getResultIntent().getStringExtra("choose_file_name"));

        // A fresh chooser starts again from its default folder.
        chooser = Robolectric.buildActivity(ActivityChooseFile.class, new Intent().putExtra("file_type", "-1")).setup().get();
        String base = StorageInfo.peekInstance().getBasePath();
        // Up is pressed until the base path is reached, at most 30 times, so a chooser that never
        // reaches it fails the assertion instead of looping forever.
        for (int i = 0; i < 30 && !base.equals(chooser.fileAdapter.getCurrentDir().getPath()); i++) {
            ((BarLayout) chooser.findViewById(R.id.controlbar)).performItemClick(106);
        }
        assertEquals(base, chooser.fileAdapter.getCurrentDir().getPath());
        // At the base path, row 0 gives the string 272 toast instead of going up.
        shadowOf((ListView) chooser.findViewById(R.id.file_list)).performItemClick(0);
        assertEquals(s(272), ShadowToast.getTextOfLatestToast());
        ((BarLayout) chooser.findViewById(R.id.controlbar)).performItemClick(106);
        // Going up at the base path finishes the chooser.
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void aRefusedFileDropsTheChoiceMadeBefore() throws Exception {
        BrowserTestHost.launch();
        File dir = new File(StorageInfo.peekInstance().getDefaultPath(), "refused");
        write(new File(dir, "a.htm"), 10);
        write(new File(dir, "big.htm"), 3000);
        ActivityChooseFile chooser = Robolectric.buildActivity(ActivityChooseFile.class,
                new Intent().putExtra("file_default_folder", dir.getPath()).putExtra("file_maxlength", 1024)).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.file_list);
        shadowOf(list).performItemClick(row(chooser.fileAdapter, "a.htm"));
        // Clicking a too-large file after a good one clears the earlier pick, so confirm then
        // returns nothing.
        shadowOf(list).performItemClick(row(chooser.fileAdapter, "big.htm"));
        ((BarLayout) chooser.findViewById(R.id.controlbar)).performItemClick(116);
        assertEquals(null, shadowOf(chooser).getResultIntent());
        assertEquals(s(273), ShadowToast.getTextOfLatestToast());
    }
}
