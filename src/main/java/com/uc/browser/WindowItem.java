package com.uc.browser;

/**
 * Title and address of one open window, as the windows switcher lists it.
 */
public final class WindowItem {
    public String title;
    public String url;

    public WindowItem(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
