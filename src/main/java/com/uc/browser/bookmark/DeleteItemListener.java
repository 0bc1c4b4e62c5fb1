package com.uc.browser.bookmark;

import android.content.DialogInterface;

import unnamed.BookmarkItem;

/**
 * OK of the delete-bookmark prompt: removes the bookmark chosen on the page from its folder and
 * reloads the list.
 */
final class DeleteItemListener implements DialogInterface.OnClickListener {
    private final BookmarkPageView page;

    DeleteItemListener(BookmarkPageView page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BookmarkItem item = page.currentBookmark;
        if (item != null) {
            BookmarkItem parent = null;
            if (item.getParentId() != -1) {
                parent = new BookmarkItem();
                parent.setId(item.getParentId());
                parent.setFolder(true);
            }
            BookmarkUtils.removeNode(parent, item);
            page.reloadBookmarks();
        }
        dialog.dismiss();
    }
}
