package com.uc.browser;

import android.widget.AbsListView;

/**
 * Scrolling the suggestions by touch puts the keyboard away so the list can be seen.
 */
final class ScrollListener implements AbsListView.OnScrollListener {
    private SearchDialog dialog;

    ScrollListener(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            this.dialog.updateSoftInput(2);
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
