/*
 * Holds a title, a URL and lifecycle hooks; the cache dialog listeners read the hooks field
 * directly through package access.
 */
package com.uc.browser;

import unnamed.LifecycleHooks;

public final class CacheEntryInfo {
    String title;
    String url;
    LifecycleHooks controller;

    public CacheEntryInfo(String title, String url, LifecycleHooks controller) {
        this.title = title;
        this.url = url;
        this.controller = controller;
    }
}
