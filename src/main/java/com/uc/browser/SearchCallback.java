package com.uc.browser;

/**
 * Opens what the search dialog submits in the current window.
 */
final class SearchCallback implements BookmarkItem {
    private BrowserController controller;

    SearchCallback(BrowserController controller) {
        this.controller = controller;
    }

    @Override
    public final void onSearch(String url) {
        this.controller.loadUrl(url);
    }
}
