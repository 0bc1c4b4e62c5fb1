/*
 * Callbacks to the owner of a bookmark tab container: item clicks, item actions, check changes and
 * touches.
 */
package com.uc.browser.bookmark;

import unnamed.BookmarkItem;

public interface BookmarkListener {
	public void onBookmarkClick(BookmarkItem item);
	
	public void onBookmarkMove(BookmarkItem item, int targetIndex, int operation);
	
	public void onBookmarkCheck(BookmarkItem item, boolean remove);
	
	public void onContainerTouch();
}
