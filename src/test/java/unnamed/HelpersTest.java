/*
 * Pins down small helper rules under Robolectric: size, time and text handling, bit flags and byte
 * coding in StringUtils and HashUtil, host and URL rules in CardFactory, click statistics saved to
 * the app's files directory, dialog buttons, and suggestion lookup per key. The stats and
 * suggestion tests touch static state, so the first compares against counts read beforehand and
 * the second sets its statics back.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import com.uc.bordcast.CardFactory;
import com.uc.platform.PlatformContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Test
    public void textFlagsAndByteRules() {
        // 1536 is 1.5 × 1024, so it shows in KB; 512 is below 1024 and stays in bytes.
        assertEquals("1.5KB", StringUtils.formatSize(1536L));
        assertEquals("512B", StringUtils.formatSize(512));
        assertEquals("?", StringUtils.formatSize(-1L, "?"));
        // 3665 s = 3600 + 60 + 5: one hour, then zero-padded minutes and seconds.
        assertEquals("1:01:05", StringUtils.formatTime(3665L));
        assertArrayEquals(new String[]{"a", "", "b"}, StringUtils.split("a||b", "|"));
        // Empty pieces between separators are kept unless the third argument is true.
        assertArrayEquals(new String[]{"a", "b"}, StringUtils.split("a||b", "|", true));
        assertEquals(7, StringUtils.parseInt(" 7 ", 1));
        // Spaces are trimmed before parsing; unparsable text gives the default.
        assertEquals(1, StringUtils.parseInt("x", 1));
        int flags = StringUtils.setFlag(0, 2 | 4);
        assertTrue(StringUtils.hasFlag(flags, 4));
        // Clearing 4 from 6 leaves 2, which holds only part of mask 6, so hasFlag needs every bit
        // of the mask to be set.
        assertFalse(StringUtils.hasFlag(StringUtils.clearFlag(flags, 4), 6));
        assertFalse(StringUtils.isValidFileName("a/b"));
        assertEquals("a_b", StringUtils.normalizeName("a/b"));
        assertTrue(StringUtils.isVideoFile("clip.MP4") && StringUtils.isAudioFile("song.mp3"));
        byte[] data = "mnc:0;mcc:0".getBytes();
        assertArrayEquals(data, StringUtils.decodeBytes(StringUtils.encodeBytes(data)));
        byte[] form = {1, 2, 3, 4};
        byte[] enc = StringUtils.encrypt(form);
        // decrypt with true rewrites enc in place, and enc must then equal the input bytes.
        StringUtils.decrypt(enc, true);
        assertArrayEquals(form, enc);
        assertEquals(0, StringUtils.wrapperLength(StringUtils.encodeBytes(data)));
        // The encoding alone reports 0; eight bytes put in front of it make it report 10.
        assertEquals(10, StringUtils.wrapperLength(StringUtils.concat(new byte[8], StringUtils.encodeBytes(data))));
        assertEquals("en", HashUtil.getLanguage("en-US"));
        // The expected value is the lowercase hex MD5 of abc.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtil.digest("abc"));
    }

    @Test
    public void urlRules() {
        assertEquals("example.com", CardFactory.getHost("HTTP://www.Example.com:8080/a?b"));
        assertEquals("example.com", CardFactory.getHost("example.com/path"));
        assertEquals("http://example.com", CardFactory.checkUrl(" example.com "));
        assertEquals("not a url", CardFactory.checkUrl("not a url"));
        assertTrue(CardFactory.isPageUrl("http://a.com/x/index.php?id=1"));
        assertTrue(CardFactory.isPageUrl("http://a.com"));
        assertFalse(CardFactory.isPageUrl("http://a.com/app.apk"));
        assertTrue(CardFactory.isInternalUrl(LocalPages.getLocalUrlPrefix() + "help.html"));
        // 0 and 704 pass through unchanged; -1 and 2 are mapped to other codes.
        assertEquals(0, CardFactory.mapErrorCode(0));
        assertEquals(901, CardFactory.mapErrorCode(-1));
        assertEquals(802, CardFactory.mapErrorCode(2));
        assertEquals(704, CardFactory.mapErrorCode(704));
    }

    @Test
    public void statsAreKeptOnTheDevice() throws Exception {
        PlatformContext.init(RuntimeEnvironment.getApplication());
        // A fresh card id per run keeps earlier counts from mixing in; the totals are read first
        // and compared as differences.
        String card = "cc" + System.nanoTime();
        int clicks = CardFactory.getCardClickCount();
        int rows = StatsLogger.getRecords().size();
        StatsLogger.log(card);
        StatsLogger.logEvent(card);
        StatsLogger.recordTypedEvent(7, card);
        // log and logEvent count under type 0, and recordTypedEvent(7) under type 7.
        assertEquals(2, StatsLogger.getCount(0, card));
        assertEquals(clicks + 2, CardFactory.getCardClickCount());
        assertEquals(rows + 2, StatsLogger.getRecords().size());
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "stats");
        String saved = new String(java.nio.file.Files.readAllBytes(file.toPath()));
        // Lines take the form c type:card=count, and the file is already written when the log
        // calls return.
        assertTrue(saved, saved.contains("c 0:" + card + "=2\n") && saved.contains("c 7:" + card + "=1\n"));
    }

    @Test
    public void dialogButtonsLeaveClosingToTheirListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] clicked = {0};
        AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
        dialog.setTitle("t");
        dialog.setMessage("m");
        dialog.setPositiveButton("keep", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // Records the button without dismissing the dialog.
                clicked[0] = which;
            }
        }).setNegativeButton("close", null);
        dialog.show();
        Button keep = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        keep.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
        // The positive button leaves the dialog open because its listener did not close it.
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A button given a null listener closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void suggestionsOfAnEarlierKeyAreNotGivenForAnother() {
        // The suggestion code reads these static settings; they are set back at the end.
        StatsRequestBuilder.associationCount = 4;
        StatsRequestBuilder.associationUrl = "http://127.0.0.1:9/s?q=";
        SuggestionCache cache = new SuggestionCache(() -> { });
        KeywordGroup tea = new KeywordGroup("tea");
        tea.add("tea news");
        cache.onGroupLoaded(tea);
        assertEquals("[tea news]", String.valueOf(cache.search("tea")));
        // A key with no loaded group of its own gets null, not the tea suggestions.
        org.junit.Assert.assertNull(cache.search("xyz"));
        cache.reset();
        StatsRequestBuilder.associationCount = 0;
        StatsRequestBuilder.associationUrl = null;
    }
}
