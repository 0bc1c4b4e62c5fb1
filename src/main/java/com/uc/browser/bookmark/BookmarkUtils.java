package com.uc.browser.bookmark;

import unnamed.BookmarkItem;
import unnamed.BrowserBridge;

/**
 * Provides bookmark utilities.
 */
public final class BookmarkUtils {
	
	/**
	 * Delegates to BrowserBridge#addBookmark.
	 */
	public static int findPosition(BookmarkItem family, BookmarkItem newborn) {
		// Returns the bridge's addBookmark result unchanged; nothing here computes a position.
		return BrowserBridge.getInstance().addBookmark(family, newborn);
	}
	
	/**
	 * Moves a <code>bookmark</code> into <code>family</code>
	 * with the given <code>mode</code>. 
	 * @return 0 on success, otherwise an error code.
	 */
	public static int moveNode(BookmarkItem family, BookmarkItem bookmark,
			int mode) {
		// Callers treat 0 as success, and 1 and 2 as distinct failures with their own messages.
		return BrowserBridge.getInstance().updateBookmark(family, bookmark, mode);
	}
	
	/**
	 * Delegates to BrowserBridge#exportBookmarks.
	 */
	public static boolean addBookmark(String title, String url) {
		return BrowserBridge.getInstance().exportBookmarks(title, url);
	}
	
	/**
	 * Delegates to BrowserBridge#removeBookmark.
	 */
	public static boolean removeNode(BookmarkItem family, BookmarkItem bookmark) {
		return BrowserBridge.getInstance().removeBookmark(family, bookmark);
	}
}
