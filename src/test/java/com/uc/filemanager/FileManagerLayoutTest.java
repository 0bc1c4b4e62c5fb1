/*
 * Robolectric tests of the file manager view that the browser's download hint opens. open()
 * launches the test host, writes docs/note.txt, an empty music folder and plug.upp under the
 * default storage path, and points the saved-directory setting there. It then sends the hint and
 * keeps the first FileManagerLayout found in the view tree. Helpers act on that instance: row
 * finds an adapter position by file name, tap clicks a list row, menu long-presses a row and
 * clicks the popup item with a given id after checking its label, and ok presses the latest
 * dialog's positive button. The current folder and the cut or copy choice carry from step to step
 * within a test, so the order of steps matters.
 */
package com.uc.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.BrowserTestHost.idle;
import static unnamed.BrowserTestHost.s;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.uc.browser.tr.R;
import com.uc.platform.StorageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import unnamed.AlertDialogBuilder;
import unnamed.BrowserTestHost;
import unnamed.MessageCodes;
import unnamed.MessageSender;
import unnamed.PopupMenuDialog;
import unnamed.SettingsManager;

@RunWith(RobolectricTestRunner.class)
public class FileManagerLayoutTest {
    /**
     * CUT to ATTR are consecutive from 0x71001, so id - CUT + 1 indexes LABELS. For example, CUT
     * gives 1 "Cut", RENAME_DIR gives 5 "Rename" and ATTR gives 7 "Properties"; PASTE is handled
     * apart at 0.
     */
    private static final int PASTE = 0x70001, CUT = 0x71001, COPY = 0x71002, RENAME_DIR = 0x71005,
            DELETE_DIR = 0x71006, ATTR = 0x71007;
    private static final String[] LABELS = {"Paste", "Cut", "Copy", "Rename", "Delete", "Rename", "Delete", "Properties"};
    private BrowserTestHost host;
    private File base;
    private FileManagerLayout fm;

    /**
     * Creates missing parent folders and writes the text in the platform's default charset,
     * replacing any existing content.
     */
    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes());
        out.close();
    }

    /** Files on the external storage, then the downloads page's file button. */
    private void open() throws Exception {
        this.host = BrowserTestHost.launch();
        this.base = new File(StorageInfo.peekInstance().getDefaultPath());
        write(new File(this.base, "docs/note.txt"), "hello");
        new File(this.base, "music").mkdirs();
        write(new File(this.base, "plug.upp"), "upp!");
        // Pointing the saved directory at base makes the file manager open there, as
        // browseOpenAndGoUpToTheTop asserts.
        SettingsManager.getSettings().setSavedDirectory(this.base.getPath());
        MessageSender.send(MessageCodes.DOWNLOAD_HINT);
        // One second of looper time lets the view be built and attached before the search.
        idle(1000);
        List<FileManagerLayout> shown = BrowserTestHost.find(this.host.root(), FileManagerLayout.class);
        // fm is null when nothing was shown, and then the first helper call fails.
        this.fm = shown.isEmpty() ? null : shown.get(0);
    }

    private ListView list() {
        return BrowserTestHost.find(this.fm, ListView.class).get(0);
    }

    private int row(String name) {
        // Rows with a null file, such as the up row, are skipped, so 0 is never returned for them.
        for (int i = 0; i < this.fm.adapter.getCount(); i++) {
            File f = this.fm.adapter.getItem(i).file;
            if (f != null && f.getName().equals(name)) {
                return i;
            }
        }
        // On a miss, every row's file goes into the error message to show what the folder held.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < this.fm.adapter.getCount(); i++) {
            names.append(this.fm.adapter.getItem(i).file).append(' ');
        }
        throw new AssertionError(name + " not in " + this.fm.adapter.getCurrentDir() + ": " + names);
    }

    private void tap(int position) {
        // Goes through the ListView's item-click listener, as a real tap would.
        shadowOf(list()).performItemClick(position);
        idle(100);
    }

    /** Long-presses the row and picks the menu item id. */
    private void menu(String name, int id) {
        int position = row(name);
        // Called directly with a null view and the position as id, which opens the popup menu
        // dialog.
        this.fm.onItemLongClick(list(), null, position, position);
        PopupMenuDialog menu = (PopupMenuDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < menu.listView.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) menu.listView.getAdapter().getItem(i);
            if (item.getItemId() == id) {
                // Each item shows the label of its action.
                assertEquals(LABELS[id == PASTE ? 0 : id - CUT + 1], item.getTitle().toString());
                shadowOf(menu.listView).performItemClick(i);
                idle(100);
                return;
            }
        }
        throw new AssertionError("no item " + id);
    }

    private static AlertDialogBuilder dialog() {
        return (AlertDialogBuilder) ShadowDialog.getLatestDialog();
    }

    private static void ok() {
        // Also idles 100 ms, so the work triggered by the button has run before the caller checks.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    @Test
    public void browseOpenAndGoUpToTheTop() throws Exception {
        open();
        assertEquals(this.base, this.fm.adapter.getCurrentDir());
        tap(row("docs"));
        assertEquals(new File(this.base, "docs"), this.fm.adapter.getCurrentDir());
        // Tapping a file starts an ACTION_VIEW activity for it instead of changing folder.
        tap(row("note.txt"));
        Intent view = shadowOf(this.host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/docs/note.txt"));
        // a '#' or '%' in the name stays part of the opened file's path
        write(new File(this.base, "docs/a #1 %.txt"), "x");
        // The new file shows up only after the adapter rereads the folder.
        this.fm.adapter.refresh();
        tap(row("a #1 %.txt"));
        // getPath returns the decoded path, so it equals the raw file path only if the name's
        // characters were carried into the URI intact.
        assertEquals(new File(this.base, "docs/a #1 %.txt").getPath(), shadowOf(this.host.activity).getNextStartedActivity().getData().getPath());
        // Row 0 is the up row, and tapping it goes to the parent folder.
        tap(0);
        assertEquals(this.base, this.fm.adapter.getCurrentDir());
        tap(row("plug.upp"));
        assertEquals(s(431), ((TextView) BrowserTestHost.text(dialog().getWindow().getDecorView(), s(431))).getText());
        // The .upp tap opens a dialog instead of an activity; its negative button closes it.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // One press of the Back key goes up one folder.
        tap(row("docs"));
        // Both the down and the up event are sent, as a real key press sends them.
        this.host.activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        this.host.activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        idle(100);
        assertEquals(this.base, this.fm.adapter.getCurrentDir());
        // Back goes up folder by folder; at the storage base the file manager closes.
        for (int i = 0; i < 30 && this.fm.getParent() != null; i++) {
            // Each call is followed by a second of idling; at most 30 rounds, ending once fm is no
            // longer attached.
            this.fm.handleAction(106);
            idle(1000);
        }
        assertTrue(BrowserTestHost.find(this.host.root(), FileManagerLayout.class).isEmpty());
    }

    @Test
    public void noStorageShowsTheWarning() throws Exception {
        this.host = BrowserTestHost.launch();
        // The shared StorageInfo's list of writable paths is emptied by reflection, and reload in
        // the finally block restores it for later tests.
        java.lang.reflect.Field paths = StorageInfo.class.getDeclaredField("writablePaths");
        paths.setAccessible(true);
        List<?> writable = (List<?>) paths.get(StorageInfo.peekInstance());
        writable.clear();
        try {
            MessageSender.send(MessageCodes.DOWNLOAD_HINT);
            idle(1000);
            this.fm = BrowserTestHost.find(this.host.root(), FileManagerLayout.class).get(0);
            TextView warning = (TextView) this.fm.findViewById(R.id.no_sd_card_warning);
            assertTrue(warning.isShown());
            assertEquals(s(276), warning.getText().toString());
            // The first ImageView, which the other tests click to open the new-folder dialog, is
            // disabled when no storage is present.
            assertFalse(BrowserTestHost.find(this.fm, ImageView.class).get(0).isEnabled());
        } finally {
            StorageInfo.peekInstance().reload(this.host.activity);
        }
    }

    /** At night the typed name of New folder and of Rename reads on the dialog's night fill. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void nameFieldReadsAtNight() throws Exception {
        open();
        // Switched theme for the test; the finally block switches back to 0 so later tests see the
        // default.
        unnamed.ResourceManager.getInstance().switchTheme(1);
        try {
            // Pixel (1, 1) of this resource bitmap is taken as the fill the typed text must stand
            // out against.
            int fill = unnamed.ResourceManager.getInstance().getBitmap(10067).getPixel(1, 1);
            BrowserTestHost.find(this.fm, ImageView.class).get(0).performClick();
            assertTrue(BrowserTestHost.contrast(((EditText) dialog().findViewById(R.id.bookmark_dlg_foldername)).getCurrentTextColor(), fill) > 0.3);
            dialog().dismiss();
            menu("music", RENAME_DIR);
            assertTrue(BrowserTestHost.contrast(((EditText) dialog().findViewById(R.id.bookmark_dlg_foldername)).getCurrentTextColor(), fill) > 0.3);
        } finally {
            unnamed.ResourceManager.getInstance().switchTheme(0);
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void newFolderCopyPasteCutRenameDeleteAttributes() throws Exception {
        open();
        assertTrue(BrowserTestHost.hasWord(BrowserTestHost.find(this.fm, ImageView.class).get(0).getDrawable()));
        // A long press on the new-folder button explains it for 2 s.
        BrowserTestHost.find(this.fm, ImageView.class).get(0).performLongClick();
        assertTrue(BrowserTestHost.text(this.fm, s(113)) != null);
        // 2100 ms passes the 2 s the hint stays up.
        idle(2100);
        assertTrue(BrowserTestHost.text(this.fm, s(113)) == null);
        BrowserTestHost.find(this.fm, ImageView.class).get(0).performClick();
        // the dialog's title shows above its view
        assertTrue(BrowserTestHost.text(dialog().getWindow().getDecorView(), s(172)) != null);
        ((EditText) dialog().findViewById(R.id.bookmark_dlg_foldername)).setText("fresh");
        ok();
        assertTrue(new File(this.base, "fresh").isDirectory());
        // A name in use, or none, is refused with its reason and the dialog stays.
        BrowserTestHost.find(this.fm, ImageView.class).get(0).performClick();
        ((EditText) dialog().findViewById(R.id.bookmark_dlg_foldername)).setText("fresh");
        ok();
        assertEquals("Name already used", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog().findViewById(R.id.bookmark_dlg_foldername)).setText(" ");
        ok();
        assertEquals("Name is empty", ShadowToast.getTextOfLatestToast());
        // a '/' in the name is refused, not taken as a path of folders
        ((EditText) dialog().findViewById(R.id.bookmark_dlg_foldername)).setText("x/y");
        ok();
        assertEquals(s(147), ShadowToast.getTextOfLatestToast());
        // The refused name creates no folder at all, not even "x".
        assertFalse(new File(this.base, "x").exists());
        // After refusals the dialog is still open, so it is closed here.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        tap(row("docs"));
        menu("note.txt", COPY);
        tap(0);
        menu("music", PASTE);
        // Pasting onto the music row puts the copied file inside music.
        assertEquals("hello", new String(Files.readAllBytes(new File(this.base, "music/note.txt").toPath())));
        tap(0);
        // Same name again: asks first, then overwrites.
        write(new File(this.base, "docs/note.txt"), "v2");
        tap(row("docs"));
        menu("note.txt", COPY);
        tap(0);
        menu("music", PASTE);
        // ok confirms the overwrite question before the copy replaces the file.
        ok();
        assertEquals("v2", new String(Files.readAllBytes(new File(this.base, "music/note.txt").toPath())));
        tap(0);

        // A folder is not pasted into itself.
        menu("docs", CUT);
        tap(row("docs"));
        menu("note.txt", PASTE);
        // docs is cut and the paste is attempted inside docs itself, which is refused with a
        // toast.
        assertEquals(s(140), ShadowToast.getTextOfLatestToast());
        tap(0);
        // ... but into a folder whose name only begins with its name, it is.
        new File(this.base, "docs2").mkdirs();
        this.fm.adapter.refresh();
        menu("docs", COPY);
        menu("docs2", PASTE);
        assertTrue(new File(this.base, "docs2/docs/note.txt").exists());
        tap(0);
        // The up row offers only Paste: no cut, copy or properties of a row without a file.
        menu("fresh", COPY);
        this.fm.onItemLongClick(list(), null, 0, 0);
        android.widget.ListAdapter upMenu = ((PopupMenuDialog) ShadowDialog.getLatestDialog()).listView.getAdapter();
        assertEquals(1, upMenu.getCount());
        assertEquals(PASTE, ((MenuItem) upMenu.getItem(0)).getItemId());
        ShadowDialog.getLatestDialog().dismiss();

        menu("music", RENAME_DIR);
        assertEquals("Name", ((TextView) dialog().findViewById(R.id.bookmark_dlg_name)).getText().toString());
        // The rename dialog opens with the current name filled in.
        assertEquals("music", ((EditText) dialog().findViewById(R.id.bookmark_dlg_foldername)).getText().toString());
        ((EditText) dialog().findViewById(R.id.bookmark_dlg_foldername)).setText("songs");
        ok();
        // The renamed folder keeps its contents.
        assertTrue(new File(this.base, "songs/note.txt").exists());

        // Cut and paste moves, in the background under a progress dialog.
        tap(row("songs"));
        menu("note.txt", CUT);
        tap(0);
        menu("fresh", PASTE);
        // The move runs in the background, so the test polls up to 50 times at 20 ms, then idles
        // so the dialog's dismissal can run.
        for (int i = 0; i < 50 && !new File(this.base, "fresh/note.txt").exists(); i++) {
            Thread.sleep(20);
        }
        idle(100);
        assertTrue(new File(this.base, "fresh/note.txt").exists());
        assertFalse(new File(this.base, "songs/note.txt").exists());
        assertFalse(this.fm.progressDialog != null && this.fm.progressDialog.isShowing());
        tap(0);

        menu("fresh", DELETE_DIR);
        assertTrue(BrowserTestHost.text(dialog().getWindow().getDecorView(), "Delete") != null);
        // The confirmation quotes the folder's name after its question text.
        assertTrue(BrowserTestHost.text(dialog().getWindow().getDecorView(), s(138) + " \"fresh\"?") != null);
        ok();
        assertFalse(new File(this.base, "fresh").exists());

        menu("plug.upp", ATTR);
        // "upp!" is 4 bytes, shown as "4B".
        assertEquals("4B", ((TextView) dialog().findViewById(R.id.fileattr_filesize)).getText().toString());
        assertEquals(new File(this.base, "plug.upp").getPath(),
                ((TextView) dialog().findViewById(R.id.fileattr_filepath)).getText().toString());
    }
}
