/*
 * Checks what surrounds the tiles. The speed-dial button folds the grid to two rows and back and
 * flips both a SettingsManager flag and its own label. A banner is built from a BannerMessage set
 * through HashUtil; it opens its URL and stays gone once closed. The night theme shows a mask over
 * tile icons, and a Done bar contrast is measured by comparing the luma of the background pixel
 * with the text colour.
 */
package com.uc.browser.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.uc.browser.homepage.view.WidgetCenter;
import com.uc.browser.tr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import unnamed.BannerBean;
import unnamed.BannerMessage;
import unnamed.CardManager;
import unnamed.HashUtil;
import unnamed.HomeWidgetData;
import unnamed.MessageCodes;
import unnamed.MessageSender;
import unnamed.ResourceManager;
import unnamed.SettingsManager;

/**
 * What frames the tiles: the speed-dial button that folds the grid to two rows, the banner from the
 * update data, and the night re-skin.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageLookTest {

    @Test
    public void speedDialFoldsTheGridToTwoRowsAndBack() throws Exception {
        // Fourteen sites plus one card are seeded, so the grid has enough rows to fold.
        HomeFixture f = new HomeFixture(d -> {
            for (int i = 0; i < 14; i++) {
                d.addItem(new HomeWidgetData("S" + i, "http://s" + i + ".example/"));
            }
            CardManager.getInstance().addCard(7, "http://127.0.0.1:9/none", "News", "", 0, 0, 0, "");
        });
        // the card catalogue the update data queued is applied (RESET_CARDS) after the grid is built
        Button speedDial = (Button) HomeCardsTest.findText(f.wc, ResourceManager.getInstance().getString(
                SettingsManager.getInstance().isSpeedDialExpanded() ? 316 : 312));
        assertNotNull(speedDial);
        boolean expanded = SettingsManager.getInstance().isSpeedDialExpanded();
        View grid = (View) f.tile(0).getParent();
        int before = grid.getHeight();
        long now = SystemClock.uptimeMillis();
        // The click is sent as a raw down and up touch at (1, 1) rather than through performClick.
        speedDial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        speedDial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        HomeFixture.idle(50);
        // The setting flips. The grid shrinks only if it started expanded, and the label switches
        // to the other string. For example, expanded true gives collapsed, a smaller height and
        // the 312 string.
        assertEquals(!expanded, SettingsManager.getInstance().isSpeedDialExpanded());
        assertEquals(expanded, grid.getHeight() < before);
        assertEquals(ResourceManager.getInstance().getString(expanded ? 312 : 316), speedDial.getText().toString());
    }

    @Test
    public void theBannerShowsOpensAndStaysClosedOnceClosed() throws Exception {
        HomeFixture f = new HomeFixture(d -> d.addItem(new HomeWidgetData("A", "http://a.example/")));
        // A small 32 by 8 PNG serves as the banner image.
        Bitmap image = Bitmap.createBitmap(32, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        BannerMessage msg = new BannerMessage();
        // The message carries the link URL, the image bytes and the banner id.
        msg.setBytes(2, "lkurl", "http://promo.example/".getBytes("UTF-8"));
        msg.setBytes(3, "lkdata", png.toByteArray());
        msg.setBytes(4, "lkid", "b1".getBytes("UTF-8"));
        BannerBean bean = new BannerBean();
        bean.addListItem(msg);
        HashUtil.getInstance().setBannerBean(bean);
        HomeFixture.idle(50);
        View banner = f.wc.findViewById(R.id.banner_image);
        assertNotNull(banner);
        assertTrue(banner.isShown());

        banner.performClick();
        HomeFixture.idle(10);
        assertEquals("http://promo.example/", f.sent.last(MessageCodes.OPEN_URL).obj);

        // The close control is the banner image's sibling at index 1 in the same parent.
        View close = ((android.view.ViewGroup) banner.getParent()).getChildAt(1);
        close.performClick();
        HomeFixture.idle(10);
        assertFalse(banner.isShown());
        // After a reload, setting the same bean again yields no banner, because the closed id was
        // kept in saved data.
        HashUtil.getInstance().load();
        HashUtil.getInstance().setBannerBean(bean);
        assertNull(HashUtil.getInstance().getBanner());
    }

    @Test
    public void nightThemeMasksTheIcons() throws Exception {
        HomeFixture f = new HomeFixture(d -> d.addItem(new HomeWidgetData("A", "http://a.example/")));
        View mask = f.tile(0).findViewById(R.id.home_widget_content_image_night_mode);
        assertEquals(View.GONE, mask.getVisibility());
        // Enters edit mode so that the Done bar exists to measure.
        f.tile(0).performLongClick();
        f.touch(MotionEvent.ACTION_UP, 0, 0);
        Button done = f.wc.findViewById(R.id.homepage_bottom_done);
        assertTrue(contrast(done) > 0.3);
        ResourceManager.getInstance().switchTheme(ResourceManager.THEME_NIGHT);
        HomeFixture.idle(10);
        assertEquals(View.VISIBLE, mask.getVisibility());
        // the Done bar's text colour is fixed in the code: its bar stays light enough in both themes
        assertTrue(contrast(done) > 0.3);
        WidgetCenter wc = f.wc;
        // The home page reports no URL but does give a favicon.
        assertNull(wc.getUrl());
        assertNotNull(wc.getFavicon());
        // Puts the shared ResourceManager back in the day theme.
        ResourceManager.getInstance().switchTheme(ResourceManager.THEME_DAY);
    }

    /**
     * Compares the background bitmap's pixel at (1, 1) with the current text colour. The result
     * runs from 0 to 1; black text on white gives 1.0.
     */
    private static double contrast(Button b) {
        int bg = ((android.graphics.drawable.BitmapDrawable) b.getBackground()).getBitmap().getPixel(1, 1);
        return Math.abs(luma(bg) - luma(b.getCurrentTextColor()));
    }

    /**
     * Rec. 601 luma scaled to 0 to 1, with the alpha byte ignored. For example, pure red
     * 0xFFFF0000 gives 0.299.
     */
    private static double luma(int c) {
        return (0.299 * ((c >> 16) & 255) + 0.587 * ((c >> 8) & 255) + 0.114 * (c & 255)) / 255;
    }
}
