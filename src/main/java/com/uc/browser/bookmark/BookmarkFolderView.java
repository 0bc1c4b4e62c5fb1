/*
 * Expandable list group for one bookmark folder. It asks BrowserBridge for the folder's children,
 * wraps each child in a BookmarkItemView taken from the container's view pool, and indents it.
 * Drawing reads colors, sizes and bitmaps from the shared BookmarkTabContainer, so the container
 * must be set up before construction. setNode rebuilds the child list, which is how
 * BookmarkViewPool reuses a folder view for another folder.
 */
package com.uc.browser.bookmark;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import com.uc.widget.ListGroup;

import unnamed.BookmarkItem;
import unnamed.BrowserBridge;

/**
 * View for a bookmark folder.
 */
public final class BookmarkFolderView extends ListGroup implements BookmarkNodeHolder {

	private BookmarkItem node;
	private BookmarkTabContainer container;

	/**
	 * Creates a new folder list item.
	 * 
	 * @param container
	 * @param folder
	 */
	public BookmarkFolderView(BookmarkTabContainer container, BookmarkItem folder) {
		this.container = container;
		this.node = folder;
		
		setChildren(buildChildren());
		
		paint.setColor(container.colorItemText);
		paint.setTextSize(container.folderFontSize);
	}

	/**
	 * Creates a list of children inside the folder.
	 * 
	 * @return a list of children inside the folder
	 */
	private Vector buildChildren() {
		Vector families = new Vector();
		BookmarkUtils bookmarkstore = container.rootFolder;
		BrowserBridge popmemory = BrowserBridge.getInstance();
		// A null child list from BrowserBridge yields an empty Vector, so the folder expands to
		// nothing instead of failing.
		ArrayList child_list = popmemory.getBookmarks(node);
		if (child_list != null) {
			Iterator iter = child_list.iterator();
			while (iter.hasNext()) {
				BookmarkItem child = (BookmarkItem) iter.next();
				BookmarkItemView item_ui = container.listFactory.obtainItem(child);
				// Must follow obtainItem, which resets left to filePaddingLeft. Overriding it here
				// with subfilePaddingLeft is what indents rows under their folder.
				item_ui.setLeft(container.subfilePaddingLeft);
				families.add(item_ui);
			}
		}
		return families;
	}

	@Override
	public BookmarkItem getNode() {
		return node;
	}

	@Override
	public void draw(Canvas canvas) {
		// draws top border
		paint.setColor(container.colorSeparator);
		canvas.drawLine(0, 0, getWidth(), 1, paint);
		
		byte state = getState();
		// State 0 selects the normal color and states 1 and 2 share the alternate one. Any other
		// state keeps whatever color the paint last had, here the separator color.
		if (state == 0) {
			paint.setColor(container.colorItemText);
		} else if (state == 2 || state == 1) {
			paint.setColor(container.colorFolderText);
		}
		
		// draws background
		canvas.drawRect(0, 1, getWidth(), getHeight(), paint);

		// draws icon
		canvas.drawBitmap(container.bookmarkIcon, container.filePaddingLeft,
				(getHeight() - container.bookmarkIcon.getHeight()) / 2, null);
		
		// picks the arrow
		Bitmap arrow;
		if (expanded) {
			arrow = container.arrowIcon;
		} else {
			arrow = container.sourceArrowIcon;
		}
		
		int left = container.filePaddingLeft + container.bookmarkIcon.getWidth()
			+ container.textImageGap;
		// The arrow sits 13 pixels from the right edge, and the title is ellipsized to the span
		// from left to right minus textPaddingRight. For example, width 480 and a 20-pixel arrow
		// give right = 447.
		int right = width - arrow.getWidth() - 13;
		
		if (state == 0) {
			paint.setColor(container.colorItemSelected);
		} else if (state == 2 || state == 1) {
			paint.setColor(container.colorFolderSelected);
		}
		
		String title = BookmarkTabContainer.ellipsize(node.getTitle(),
				right - left - container.textPaddingRight, paint);
		// Ascent is negative, so this places the baseline below the middle to roughly center the
		// glyphs. For example, height 50 and ascent -12 give a baseline at 31.
		canvas.drawText(title, left, (getHeight() - paint.ascent()) / 2, paint);

		// draws arrow
		canvas.drawBitmap(arrow, right, (getHeight() - arrow.getHeight()) / 2, null);
	}

	/**
	 * Swapping the node also rebuilds the children, so the group lists the new folder's contents.
	 */
	public void setNode(BookmarkItem node) {
		this.node = node;
		// update children
		setChildren(buildChildren());
	}
}
