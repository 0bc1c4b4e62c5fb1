/*
 * Exercises the browser's persistence classes under Robolectric. DataStore must round-trip a
 * record tree with and without encryption. The file tests cover a bean's required fields,
 * FileStorage's run state and named-file counts, and the most-visited ranking with its legacy
 * import. The form cache and a one-time history migration from a legacy file are also checked, as
 * is bookmark sync text delivered in compressed chunks. Several tests build legacy byte layouts
 * with DataOutputStream, so the order and width of each write call is the format being tested.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.uc.platform.PlatformContext;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {
    @Before
    public void setUp() {
        // Points the platform context at the Robolectric application before each test, so the
        // storage calls below have an application to work against.
        PlatformContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void recordTreeSurvivesWriteAndRead() {
        UserHistoryRecord history = new UserHistoryRecord();
        BookmarkItem item = new BookmarkItem();
        item.setTitle("Page");
        item.setUrl("http://a.example/");
        item.setTime(1234L);
        history.insertHistoryItem(item);
        history.insertInputUrl(new InputValueRecord("typed.example"));
        history.addSavedInput(new InputValueRecord("word"));
        DataStore store = DataStore.createUnencrypted();
        // The record holds three lists: history items, typed URLs and saved inputs; all three are
        // checked after the read.
        assertTrue(store.write("t", "data", history));

        UserHistoryRecord back = new UserHistoryRecord();
        // A new DataStore does the read, so the data must come from what write stored, not from
        // state kept in the writing instance.
        assertTrue(DataStore.createUnencrypted().read("t", "data", back));
        BookmarkItem read = (BookmarkItem) back.getHistoryItems().get(0);
        assertEquals("Page", read.getTitle());
        assertEquals(1234L, read.getTime());
        assertEquals("typed.example", ((InputValueRecord) back.getInputUrls().get(0)).getValue());
        assertEquals("word", ((InputValueRecord) back.getSavedInputs().get(0)).getValue());
        // removal goes by the shared child node; slot 3 keeps its own entries
        back.removeHistoryItem("http://a.example/");
        // Removing by URL empties the history list but leaves the one saved input in place.
        assertEquals(0, back.getHistoryCount());
        assertEquals(1, back.getSavedInputCount());

        // an encrypted store reads its own bytes back; garbage is no record
        DataStore secret = DataStore.createDefault();
        assertTrue(secret.write("t", "enc", history));
        assertTrue(DataStore.createDefault().read("t", "enc", new UserHistoryRecord()));
        // An unencrypted store cannot read the bytes an encrypted store wrote, and it reports
        // false rather than failing.
        assertFalse(DataStore.createUnencrypted().read("t", "enc", new UserHistoryRecord()));
        // A name that was never written also reads as false.
        assertFalse(DataStore.createUnencrypted().read("t", "none", new UserHistoryRecord()));
    }

    @Test
    public void dataBeanNeedsItsRequiredFields() {
        BannerMessage full = new BannerMessage();
        full.setBytes(1, "lkname", "n".getBytes());
        full.setBytes(2, "lkurl", "http://b.example/".getBytes());
        BannerMessage parsed = new BannerMessage();
        // The bean goes through toBytes and parse before validation, so the fields must survive
        // serialisation.
        parsed.parse(full.toBytes());
        assertTrue(parsed.isValid());
        assertEquals("http://b.example/", parsed.getLinkUrl());
        BannerMessage partial = new BannerMessage();
        partial.setBytes(1, "lkname", "n".getBytes());
        // With only field 1 (lkname) set and field 2 (lkurl) missing, the bean is not valid.
        assertFalse(partial.isValid());
    }

    @Test
    public void runStateAndNamedFilesPersist() throws Exception {
        // With nothing saved yet, the test expects the loaded run state to be 2.
        FileStorage.loadRunState();
        assertEquals(2, FileStorage.getRunState());
        // The following load returns 1, so setRunState must persist the value and not just keep it
        // in memory.
        FileStorage.setRunState(1);
        FileStorage.loadRunState();
        assertEquals(1, FileStorage.getRunState());

        assertEquals(0, FileStorage.getCount(FileStorage.NAMES[1]));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(3);
        out.writeShort(3);
        // Six bytes (int 3, then short 3) go through BookmarkStorage.write, and the test expects
        // them to land in the file named NAMES[1], whose count goes from 0 to 1.
        BookmarkStorage.write(bytes.toByteArray());
        assertEquals(1, FileStorage.getCount(FileStorage.NAMES[1]));
    }

    @Test
    public void mostVisitedRanksHostsAndImportsLegacyData() throws Exception {
        MostVisitManager manager = new MostVisitManager();
        // A manager with no saved data reports false from load.
        assertFalse(manager.load());
        // recordVisit returns the index of the host it created: A gets 0 and B gets 1.
        assertEquals(0, manager.recordVisit("A", "http://a.example/x", 1));
        assertEquals(1, manager.recordVisit("B", "http://b.example/", 1));
        manager.recordVisit("B", "http://b.example/", 1);
        // After B's second visit, b.example ranks first, ahead of a.example with its single visit.
        assertEquals("b.example", ((MostVisitHost) manager.getHosts().get(0)).getHostName());

        MostVisitManager again = new MostVisitManager();
        // A second manager loads both hosts, so recordVisit must have saved them.
        assertTrue(again.load());
        assertEquals(2, again.getCount());
        assertEquals("http://b.example/", again.findHost("b.example").getLink(0).getUrl());

        // legacy "N": no skipped blocks, 2 links, the first of which has ended (-100)
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.writeByte(2);
        out.writeLong(System.currentTimeMillis());
        out.writeInt(-100);
        out.writeInt(7);
        out.writeByte(0);
        out.writeByte(1);
        out.writeInt(4);
        out.writeUTF("C");
        out.writeUTF("http://c.example/");
        out.writeByte(1);
        // The legacy bytes are stored under the name "N", which importLegacyData reads.
        FileStorage.write("N", bytes.toByteArray());
        assertTrue(again.importLegacyData());
        // The count 4 is the int written just before the link's title "C".
        assertEquals(4, again.findHost("c.example").getLink(0).getCount());
        // After a successful import, the legacy file "N" is gone.
        assertNull(FileStorage.readBytes("N"));
        again.clear();
        assertEquals(0, again.getCount());
    }

    @Test
    public void formValuesSurviveAReloadUntilCleared() {
        // reset is used between steps so that each later getInstance starts from what was saved
        // rather than from the earlier instance.
        FormCache.reset();
        FormRecord form = new FormRecord();
        form.name = "login";
        form.key = "user";
        form.setFields(new String[] {"user", "pass"}, new String[] {"me", "pw"});
        // This call names only "user" and gives no values. The later checks show "pass" keeps
        // "pw", so it does not erase earlier fields.
        form.setFields(new String[] {"user"}, new String[0]);
        FormCache.getInstance().putForm(form);
        assertTrue(FormCache.saveIfLoaded());
        FormCache.reset();
        assertEquals("pw", FormCache.getInstance().getValue("login", "pass"));
        assertTrue(FormCache.getInstance().getForm("login").hasValue());
        // A null form name gives null, not an exception.
        assertNull(FormCache.getInstance().getValue(null, "user"));
        FormCache.getInstance().clearAll();
        FormCache.reset();
        // clearAll must also reach the saved copy, because the value stays null after a reload.
        assertNull(FormCache.getInstance().getValue("login", "user"));
    }

    @Test
    public void historyIsMigratedOnceFromTheLegacyFile() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Builds a legacy history file field by field after its header. Only a few values are
        // checked below: the short 40, the entry "Old page", the typed URL "typed.example" and the
        // keyword "old words".
        out.writeUTF(FileStorage.FILE_HEADER);
        out.writeByte(0);
        out.writeInt(1);
        out.writeLong(0L);
        out.writeLong(0L);
        out.writeLong(0L);
        out.writeUTF("");
        out.writeUTF("");
        out.writeByte(0);
        // Read back below as FileStorage.maxItems.
        out.writeShort(40);
        out.writeByte(1);
        out.writeByte(0);
        out.writeUTF("Old page");
        out.writeUTF("http://old.example/");
        out.writeLong(77L);
        out.writeByte(1);
        out.writeUTF("typed.example");
        out.writeByte(0);
        out.writeByte(0);
        out.writeInt(0);
        out.writeUTF("http://default.example/");
        out.writeUTF("");
        out.writeBoolean(false);
        out.writeShort(0);
        out.writeLong(0L);
        out.writeUTF("");
        out.writeByte(1);
        out.writeUTF("old words");
        out.writeByte(0);
        out.writeUTF("");
        out.writeBoolean(false);
        out.writeLong(5L);
        out.writeLong(6L);
        out.writeUTF("");
        out.writeInt(0);
        out.writeInt(0);
        out.writeByte(0);
        out.writeByte(0);
        out.writeUTF("");
        // The legacy history lives in the file named NAMES[0].
        FileStorage.write(FileStorage.NAMES[0], bytes.toByteArray());

        // Clears UserHistory's static instance through reflection, so getInstance builds and loads
        // a new one instead of reusing one made earlier in the run.
        java.lang.reflect.Field instance = UserHistory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UserHistory history = UserHistory.getInstance();
        assertTrue(history.load());
        assertEquals("Old page", ((BookmarkItem) history.getEntries().get(0)).getTitle());
        assertEquals("typed.example", ((BookmarkItem) UserHistory.getHistoryList().get(0)).getUrl());
        assertEquals("old words", ((InputValueRecord) history.getKeywords().get(0)).getValue());
        assertEquals(40, FileStorage.maxItems);
        // migrated once: the store answers now, and the legacy file is not read again
        assertNull(FileStorage.readFile());
        history.recordVisit("New", "http://new.example/", null);
        history.recordVisit("Skipped", "ext:x", null);
        history.addUrl("https://typed.example");
        // A plain new UserHistory, not the singleton, so this load must come from storage.
        UserHistory again = new UserHistory();
        assertTrue(again.load());
        // The two entries are "Old page" and "New"; the visit to "ext:x" is not kept.
        assertEquals(2, again.getEntries().size());
        // The newest entry comes first.
        assertEquals("New", ((BookmarkItem) again.getEntries().get(0)).getTitle());
    }

    private static String packed(String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Gzips the UTF-8 text and Base64-encodes it with DEFAULT flags, which wrap the output in
        // lines, the same shape appendCompressed is given.
        java.util.zip.GZIPOutputStream gzip = new java.util.zip.GZIPOutputStream(bytes);
        gzip.write(text.getBytes("UTF-8"));
        gzip.close();
        return android.util.Base64.encodeToString(bytes.toByteArray(), android.util.Base64.DEFAULT);
    }

    @Test
    public void bookmarkSyncTextIsReadInChunksAndWrittenBack() throws Exception {
        // With nothing appended, there is nothing to flush.
        assertFalse(BookmarkStore.flushPending());
        // A header row, then backquote-separated records with fields split by "|". The name "A｜B"
        // uses a fullwidth bar, and the URL keeps %7C, so neither may split a field. The last
        // record ends in an empty field that the next chunk continues.
        BookmarkStore.appendCompressed(packed("id|parent|name|url|direct`1||Folder||`2|1|A\uff5cB|http://a.example/?q=1%7C2|"));
        // This chunk's leading "1" completes record 2 as "…|1". The record with id "x" is not
        // numeric and is dropped, which leaves three entries: Folder, A｜B and Root.
        BookmarkStore.appendCompressed(packed("1`x|1|bad|u|`3||Root|http://r.example/|`"));
        assertTrue(BookmarkStore.flushPending());
        java.util.Vector entries = new java.util.Vector();
        assertEquals(3, BookmarkStore.load(entries));
        BookmarkEntry folder = (BookmarkEntry) entries.get(0);
        BookmarkEntry link = (BookmarkEntry) entries.get(1);
        // An empty parent field reads as -1.
        assertEquals(-1, folder.parentId);
        assertEquals(5, folder.flags);
        assertEquals(1, link.parentId);
        // The folder gets flags 5, and the link whose last field became 1 gets 4 | 0x10.
        assertEquals(4 | 0x10, link.flags);
        String[] text = BookmarkStore.toStrings();
        assertEquals(1, text.length);
        // The written-back text shows record 2 joined across the two chunks, with the "x" record
        // gone and the fullwidth bar and %7C unchanged.
        assertTrue(text[0], text[0].contains("`2|1|A\uff5cB|http://a.example/?q=1%7C2|1`3||Root|http://r.example/|`"));
    }
}
