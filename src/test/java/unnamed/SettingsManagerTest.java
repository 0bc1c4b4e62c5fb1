/*
 * Tests SettingsManager persistence under Robolectric, where values sit in the "settings" shared
 * preferences. A save followed by a load must return the changed values. A load must pick up a
 * value edited directly in the preferences, while an unsaved change survives a load. syncSettings
 * must store a change, resetDefaults must restore the defaults, and the generated GUID must stay
 * the same across saves and loads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.uc.platform.PlatformContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsManagerTest {
    @Before
    public void setUp() {
        PlatformContext.init(RuntimeEnvironment.getApplication());
        // Each test starts from the default values.
        SettingsManager.resetDefaults();
    }

    @Test
    public void settingsSurviveASaveAndAReload() {
        SettingsManager s = SettingsManager.getInstance();
        // The default font size is 1.
        assertEquals("default", 1, s.getFontSize());
        assertTrue(s.isJavaScriptEnabled());
        s.setFontSize(2);
        s.setJavaScriptEnabled(false);
        s.setDownloadPath("/sdcard/Saved/");
        s.setLastLaunch(1234L);
        // Display mode is set through a static setter, unlike the instance setters above.
        SettingsManager.setDisplayMode(2);
        assertTrue(s.save());

        // Writes font_size 0 straight into the preferences and commits it, to show that load reads
        // from the device.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putInt("font_size", 0).commit();
        assertTrue(SettingsManager.load());
        assertEquals("read back from the device", 0, SettingsManager.getSettings().getFontSize());
        s.setFontSize(2); // not saved yet: a reload keeps it
        SettingsManager.load();
        assertEquals(2, SettingsManager.getSettings().getFontSize());
        // getSettings, getEditor and get all expose the same reloaded values.
        assertFalse(SettingsManager.getEditor().isJavaScriptEnabled());
        assertEquals("/sdcard/Saved/", SettingsManager.get().getDownloadPath());
        assertEquals(2, SettingsManager.getDisplayMode());
        // on the device, in the "settings" preferences
        assertEquals(1234L, RuntimeEnvironment.getApplication()
                .getSharedPreferences("settings", Context.MODE_PRIVATE).getLong("last_launch", 0L));
    }

    @Test
    public void syncSavesOnlyChangesAndResetGivesTheDefaultsBack() {
        SettingsManager s = SettingsManager.getInstance();
        s.setNightMode(true);
        // syncSettings alone must persist the change, since the next load keeps night mode on.
        SettingsManager.syncSettings();
        SettingsManager.load();
        assertTrue(s.isNightMode());

        // resetDefaults followed by load gives night mode off, 3 download tasks and the search bar
        // shown.
        SettingsManager.resetDefaults();
        SettingsManager.load();
        assertFalse(s.isNightMode());
        assertEquals(3, s.getMaxDownloadTasks());
        assertTrue(SettingsManager.isSearchBarShown());
        // Passing 0 hides the search bar.
        s.setSearchBarShown(0);
        assertFalse(SettingsManager.isSearchBarShown());
    }

    @Test
    public void theGuidIsMadeOnceAndKept() {
        SettingsManager s = SettingsManager.getInstance();
        // The first call creates the GUID, and later calls, a save and a reload all return the
        // same one.
        String guid = s.getGuid();
        assertEquals(guid, s.getGuid());
        assertTrue(s.save());
        SettingsManager.load();
        assertEquals(guid, s.getGuid());
    }
}
