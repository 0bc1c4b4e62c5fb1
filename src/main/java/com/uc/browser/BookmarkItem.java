package com.uc.browser;

/**
 * Told the URL that the search dialog built from the typed text.
 */
public interface BookmarkItem {
    void onSearch(String url);
}
