package com.uc.browser.bookmark;

import unnamed.BookmarkItem;

/**
 * The interface that holds a BookmarkItem.
 */
public interface BookmarkNodeHolder {

	/**
	 * Returns the associated item.
	 * @return the associated item
	 */
	public BookmarkItem getNode();
}
