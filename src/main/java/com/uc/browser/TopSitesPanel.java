/*
 * A list widget of top-site entries read from a raw text resource and styled from resource colors.
 * The constructor registers the panel with the resource manager, fills a vector of
 * BookmarkItemView objects from the resource, hands that vector to the list, and then applies the
 * theme. applyTheme builds new drawables on every call and also sets the tab container as the list
 * listener.
 */
package com.uc.browser;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.uc.browser.bookmark.BookmarkItemView;
import com.uc.browser.bookmark.BookmarkTabContainer;
import com.uc.browser.bookmark.SeparatorDrawable;
import com.uc.browser.tr.R;
import com.uc.bordcast.CardFactory;
import com.uc.widget.ListWidget;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import unnamed.BookmarkItem;
import unnamed.ResourceChangeListener;
import unnamed.ResourceManager;
import unnamed.StringUtils;

public final class TopSitesPanel extends ListWidget implements ResourceChangeListener {
    private BookmarkTabContainer tabContainer;
    private Vector items;

    public TopSitesPanel(BookmarkTabContainer bookmarkTabContainer) {
        this.tabContainer = bookmarkTabContainer;
        
        // Registration comes before loading, so the panel is a listener even when reading the
        // resource fails.
        ResourceManager.getInstance().addListener(this);
        this.items = new Vector();
        // Items must be loaded before setItems so that the list receives the filled vector; a
        // failed read leaves it partial or empty.
        loadTopSites();
        super.setItems(this.items);
        applyTheme();
    }

    private void loadTopSites() {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        try {
            inputStream = CardFactory.getResources().openRawResource(R.raw.top_sites);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);

            // Each entry takes two lines; an incomplete last entry is skipped.
            String title, url;
            while ((title = bufferedReader.readLine()) != null &&
                    (url = bufferedReader.readLine()) != null) {
                BookmarkItem item = new BookmarkItem();
                item.setTitle(title);
                item.setUrl(url);
                BookmarkItemView view = new BookmarkItemView(tabContainer, item);
                items.add(view);
            }
        } catch (Exception e) {
            // A read failure keeps the entries loaded so far.
        } finally {
            // The innermost wrapper is closed first; when opening stopped early, the
            // later-assigned streams are still null here.
            StringUtils.close(bufferedReader);
            StringUtils.close(inputStreamReader);
            StringUtils.close(inputStream);
        }
    }

    @Override
    public final void applyTheme() {
        ResourceManager resourceManager = ResourceManager.getInstance();
        // Color 37 backs both the selected and the window backgrounds, as two separate drawable
        // instances.
        int communityBackground = ResourceManager.getColor(37);

        ColorDrawable selected = new ColorDrawable(communityBackground);
        ColorDrawable window = new ColorDrawable(communityBackground);
        
        int windowShadow1 = ResourceManager.getColor(186);
        int windowShadow2 = ResourceManager.getColor(187);
        int divider = ResourceManager.getColor(35);

        setDividerDrawable(new ColorDrawable(divider));
        
        // Only the last two of the four background slots get drawables; the first two stay empty.
        Drawable[] decorators = new Drawable[4];
        decorators[0] = null;
        decorators[1] = null;
        decorators[2] = window;
        decorators[3] = selected;
        setItemBackgrounds(decorators);

        Drawable[] indicators = new Drawable[3];
        indicators[0] = null;
        indicators[1] = null;
        indicators[2] = new SeparatorDrawable(windowShadow1, windowShadow2);
        // The int array {0, 0, 2} pairs with the three indicators; only slot 2 holds a drawable,
        // the separator built from colors 186 and 187.
        setIndicators(indicators, new int[] {0, 0, 2});

        // The tab container receives list events, as it does for each item view built in
        // loadTopSites.
        setListener(tabContainer);
        // Item height, scrollbar drawable and scrollbar size are read from the resource manager
        // again on each theme application.
        setItemHeight(resourceManager.getDimension(R.dimen.bookmark_item_height));
        setScrollbarDrawable(resourceManager.getDrawable(10276));
        setScrollbarSize(resourceManager.getDimension(R.dimen.list_scrollbar_size));
    }

}
