/*
 * Drives the default-browser flow through the launched browser host. It registers another browser
 * for an http VIEW intent so that no preference exists, then checks the offer popup, its bottom
 * margin and the intent its OK button starts. It then checks the intent the settings row starts
 * and its toast. Finally it makes this browser's activity preferred for http and checks that the
 * same settings row leaves the package with no preferred activities. Each step idles the main
 * looper so the posted messages run before the next assertion.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.BrowserTestHost.idle;
import static unnamed.BrowserTestHost.s;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DefaultBrowserHandlerTest {
    /**
     * Clicks the view two levels above the title's text, which the test treats as the settings
     * row. It closes all settings afterwards so later lookups on host.root() see the page again.
     */
    private static void tapSettingsRow(BrowserTestHost host, String title) {
        com.uc.browser.BrowserController.sendEmptyMessage(MessageCodes.OPEN_SETTINGS);
        idle(1000);
        ((android.view.View) BrowserTestHost.text(host.root(), title).getParent().getParent()).performClick();
        idle(1000);
        MessageSender.send(MessageCodes.CLOSE_ALL_SETTINGS);
        idle(1000);
    }

    @Test
    public void offerChooseAndClearDefaultBrowser() {
        // Another browser installed: no default yet, so the start offers to become it.
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "org.example.other";
        other.activityInfo.name = "org.example.other.Browser";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.home.example"));
        // With one resolving activity and no preferred one, isUcBrowserDefault() below is false.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, other);
        BrowserTestHost host = BrowserTestHost.launch();
        assertFalse(DefaultBrowserHandler.isUcBrowserDefault());
        // PopupController shows it over the page: text 192, cancel (15) then OK (16).
        assertTrue(BrowserTestHost.text(host.root(), s(192)) != null);
        assertTrue(BrowserTestHost.text(host.root(), s(15)) != null);
        // It sits above the control bar.
        assertEquals(host.activity.getResources().getDimensionPixelSize(com.uc.browser.tr.R.dimen.controlbar_height),
                ((android.widget.FrameLayout.LayoutParams) ((android.view.View) BrowserTestHost.text(host.root(), s(192))
                        .getParent()).getLayoutParams()).bottomMargin);
        // Its OK asks the system to choose.
        BrowserTestHost.text(host.root(), s(16)).performClick();
        // getNextStartedActivity() takes the intent off the queue, so the settings check below
        // sees only what the row starts.
        idle(1000);
        assertEquals("http://www.home.example", shadowOf(host.activity).getNextStartedActivity().getDataString());

        // The settings checkbox asks the system to choose.
        tapSettingsRow(host, s(450));
        Intent started = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://www.home.example", started.getDataString());
        assertEquals(s(193), ShadowToast.getTextOfLatestToast());

        // Chosen: this browser is preferred; clearing removes the preference.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("http");
        // Matching 0 and no alternatives, registered for the http scheme on this activity, is
        // enough for isUcBrowserDefault() to turn true.
        ComponentName self = new ComponentName(host.activity, "com.uc.browser.ActivityBrowser");
        host.activity.getPackageManager().addPreferredActivity(filter, 0, null, self);
        assertTrue(DefaultBrowserHandler.isUcBrowserDefault());
        // The same row is tapped again, now that this browser is the default.
        tapSettingsRow(host, s(450));
        assertEquals(0, host.activity.getPackageManager().getPreferredActivities(
                new ArrayList<IntentFilter>(), new ArrayList<ComponentName>(), host.activity.getPackageName()));
    }
}
