/*
 * On click, removes the page's currentBookmark through removeFolder, reloads the bookmark tab from
 * the store, then dismisses the dialog.
 */
package com.uc.browser.bookmark;

import android.content.DialogInterface;

import unnamed.BookmarkItem;
import unnamed.BrowserBridge;

final class DeleteBookmarkListener implements DialogInterface.OnClickListener {

    private BookmarkPageView page;
    
    DeleteBookmarkListener(BookmarkPageView page) {
        this.page = page;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int arg) {
        BookmarkItem item = page.currentBookmark;
        BrowserBridge.getInstance().removeFolder(item);
        page.tabContainer.loadBookmarks();
        dialog.dismiss();
    }
}
