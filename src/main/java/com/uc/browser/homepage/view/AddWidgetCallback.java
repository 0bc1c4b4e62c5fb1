/*
 * Callback contract for an add-widget screen: its dismissal, a confirmed name or URL, each query
 * edit, and a chosen bookmark item.
 */
package com.uc.browser.homepage.view;

import unnamed.BookmarkItem;

public interface AddWidgetCallback
{

    public abstract void onDismissed();

    public abstract void onNameConfirmed(String s);

    public abstract void onQueryChanged(CharSequence charsequence);

    public abstract void onUrlConfirmed(String s);

    public abstract void onWidgetSelected(BookmarkItem item);
}
