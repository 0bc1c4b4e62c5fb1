package com.uc.browser.bookmark;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Iterator;
import java.util.Vector;

import com.uc.bordcast.CardFactory;
import com.uc.widget.ListGroup;

import unnamed.BookmarkItem;
import unnamed.ResourceManager;

/**
 * BookmarkSectionView represents a section holding a series of
 * BookmarkToggleView items.
 */
public final class BookmarkSectionView
	extends ListGroup implements BookmarkNodeHolder {

	/** pseudo item associated with this view. */
	private BookmarkItem label = new BookmarkItem();
	/**
	 * label is a synthetic item flagged as a section. getNode returns it, not a stored bookmark.
	 */
	private BookmarkTabContainer container;

	public BookmarkSectionView(BookmarkTabContainer container,
			int type, Vector vec, boolean withChbox) {
		// caches the container.
		this.container = container;
		populate(type, vec, withChbox);
	}
	
	/* (non-Javadoc)
	 * @see com.uc.browser.bookmark.BookmarkNodeHolder#getNode()
	 */
	@Override
	public BookmarkItem getNode() {
		return label;
	}
	
	/**
	 * Populate the section using the given type and items.
	 * @param type the type of the section
	 * @param vec the items to populate with
	 * @param withChbox true if the children should have check boxes
	 */
	public void populate(int type, Vector vec, boolean withChbox) {
		// This is also called again when the view is reused, so it resets the title, the children
		// and the paint each time.
		label.setSection(true);
		String title;
		switch (type) {
		case 0:
			// When CardFactory.instance is null, a fixed English fallback is used; otherwise the
			// resource string is used. Types 1 to 3 share one fallback, and any other type gets an
			// empty title.
			title = CardFactory.instance == null
				? "Today" : ResourceManager
					.getInstance().getString(301);
			break;
		case 1:
			title = CardFactory.instance == null
				? "Yesterday" : ResourceManager.getInstance()
					.getString(302);
			break;
		case 2:
			title = CardFactory.instance == null
				? "Yesterday" : ResourceManager.getInstance()
					.getString(299);
			break;
		case 3:
			title = CardFactory.instance == null
				? "Yesterday" : ResourceManager.getInstance()
					.getString(300);
			break;
		default:
			title = "";
		}
		label.setTitle(title);
		
		Vector children = new Vector();
		if (vec != null) {
			Iterator iterator = vec.iterator();
			while (iterator.hasNext()) {
				BookmarkItem page = (BookmarkItem) iterator.next();
				BookmarkToggleView item = container.listFactory.obtainCard(page);
				// Set on each child after it is obtained, because pooled cards keep their previous
				// showToggle value.
				item.showToggle = withChbox;
				children.add(item);
			}
		}
		this.setChildren(children);
		
		paint.setColor(container.colorItemText);
		paint.setTextSize(container.folderFontSize);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Only type 4097 draws the 1 px separator. dw then starts the background one pixel lower
		// so the line stays visible.
		int dw = 0;
		// draws top border to distinct from previous
		if (getType() == 4097) {
			paint.setColor(container.colorSeparator);
			canvas.drawLine(0, 0, getWidth(), 1, paint);
			dw = 1;
		}

		// sets proper colors per state
		byte state = getState();
		if (state == 0) {
			paint.setColor(container.colorItemText);
		} else if (state == 2 || state == 1) {
			paint.setColor(container.colorFolderText);
		}
		
		// draws background
		canvas.drawRect(0, dw, getWidth(), getHeight(), paint);

		// picks the arrow
		Bitmap arrow;
		if (expanded) {
			arrow = container.arrowIcon;
		} else {
			arrow = container.sourceArrowIcon;
		}
		
		// The title sits 5 px past filePaddingLeft, with no icon drawn and no ellipsizing. right
		// positions only the arrow.
		int left = container.filePaddingLeft + 5;
		int right = width - arrow.getWidth() - 13;
		
		if (state == 0) {
			paint.setColor(container.colorItemSelected);
		} else if (state == 2 || state == 1) {
			paint.setColor(container.colorFolderSelected);
		}
		
		// draws title
		String title = label.getTitle();
		canvas.drawText(title, left, (getHeight() - paint.ascent()) / 2, paint);

		// draws arrow
		canvas.drawBitmap(arrow, right, (getHeight() - arrow.getHeight()) / 2, null);
	}
}
