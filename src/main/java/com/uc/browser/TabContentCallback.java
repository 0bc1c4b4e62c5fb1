package com.uc.browser;

import com.uc.browser.widget.TabViewContainer;

/**
 * A tap on a category tab makes it the search category: its engines fill the grid.
 */
final class TabContentCallback implements TabViewContainer.ContentCallback {
    private SearchDialog dialog;

    TabContentCallback(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onTabSelected(int index) {
        this.dialog.selectCategory(index);
    }
}
