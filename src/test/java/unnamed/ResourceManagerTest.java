/*
 * Checks ResourceManager's lookups by numeric id: strings, string arrays and drawables, with ""
 * and null for an unknown id. A switch to the night theme must reach listeners added through each
 * of the three registration methods, skip one that was unregistered, and change colours and
 * bitmaps. The day theme is restored after each test because the manager is a shared singleton.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {
    /**
     * The singleton is shared with every other test, which is why the theme is reset and the
     * listeners are unregistered.
     */
    private final ResourceManager rm = ResourceManager.getInstance();

    @After
    public void dayAgain() {
        rm.switchTheme(ResourceManager.THEME_DAY);
    }

    @Test
    public void numericIdsGiveTheirData() {
        assertEquals("OK", rm.getString(16));
        assertEquals("A bookmark with this name already exists", rm.getString(67));
        // Format string 562 is filled with element 1 of string array 21.
        assertEquals("Image mode: Low quality", String.format(rm.getString(562), rm.getStringArray(21)[1]));
        assertEquals(12, rm.getStringArray(7).length);
        // The test requires arrays 30 and 31 to have the same length.
        assertEquals(rm.getStrings(30).length, rm.getStrings(31).length);
        // An unknown string id gives "" rather than null; an unknown drawable id gives null.
        assertEquals("", rm.getString(99999));
        assertNotNull(rm.getDrawable(10020));
        assertNull(rm.getDrawable(99999));
    }

    @Test
    public void themeSwitchTellsRegisteredListenersAndChangesColours() {
        int[] told = new int[3];
        // each implementer spells the callback its own way; all are reached
        ResourceChangeListener applyTheme = new ResourceChangeListener() {
            @Override
            public void applyTheme() {
                told[0]++;
            }
        };
        ResourceChangeListener refreshTheme = new ResourceChangeListener() {
            @Override
            public void refreshTheme() {
                told[1]++;
            }
        };
        ResourceChangeListener gone = new ResourceChangeListener() {
            @Override
            public void onThemeChanged() {
                told[2]++;
            }
        };
        rm.addListener(applyTheme);
        rm.register(refreshTheme);
        // Registered and then removed at once, so its counter must stay 0 after the switch.
        rm.registerListener(gone);
        rm.unregister(gone);
        // Day values are sampled before the switch, to compare against the night ones.
        int dayText = ResourceManager.getColor(63);
        int dayBitmap = rm.getBitmap(10020).getPixel(0, 0);

        rm.switchTheme(ResourceManager.THEME_NIGHT);

        assertEquals(1, told[0]);
        assertEquals(1, told[1]);
        assertEquals(0, told[2]);
        assertEquals(true, ResourceManager.isNightMode());
        assertNotEquals(dayText, ResourceManager.getColor(63));
        assertNotEquals(dayBitmap, rm.getBitmap(10020).getPixel(0, 0));
        // Removes the two remaining listeners so they do not outlive this test on the singleton.
        rm.unregister(applyTheme);
        rm.unregister(refreshTheme);
    }
}
