/*
 * List row for a single bookmark that draws an icon, the title, and the formatted URL beneath it,
 * colored by row state. Title and URL are ellipsized once and cached in the package-visible title
 * and subtitle fields. Anyone who changes the node must null those fields, as
 * BookmarkViewPool.obtainItem does.
 */
package com.uc.browser.bookmark;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.uc.widget.ListItem;

import unnamed.BookmarkItem;
import unnamed.StringUtils;

/**
 * View for a bookmark item.
 */
public final class BookmarkItemView extends ListItem implements BookmarkNodeHolder {

	private BookmarkItem node;
	private BookmarkTabContainer container;
    
	/**
	 * Cached ellipsized title. Null means it is recomputed on the next draw.
	 */
	String title = null;
	
	String subtitle = null;
	private Paint subtitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Horizontal start of the icon. It defaults to filePaddingLeft, and BookmarkFolderView sets it
	 * to subfilePaddingLeft for nested rows.
	 */
	private int left;
	
	public BookmarkItemView(BookmarkTabContainer container, BookmarkItem item) {
		this.container = container;
		this.node = item;
		
		paint.setColor(container.colorItemSelected);
		paint.setTextSize(container.webNameFontSize);
		
		subtitlePaint.setColor(container.colorItemDefault);
		subtitlePaint.setTextSize(container.webUrlFontSize);		
		left = container.filePaddingLeft;
	}

	@Override
	public BookmarkItem getNode() {
		return node;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	@Override
	public void draw(Canvas canvas) {
		byte state = getState();
		if(state == 0) {
			paint.setColor(container.colorItemSelected);
			subtitlePaint.setColor(container.colorItemDefault);
		} else if (state == 2 || state == 1) {
			paint.setColor(container.colorFolderSelected);
			subtitlePaint.setColor(container.colorFolderDefault);
		}
		
		// draws the icon
		canvas.drawBitmap(container.folderIcon, left,
			(getHeight() - container.folderIcon.getHeight()) / 2, null);
		
		int textLeft = left + container.folderIcon.getWidth() + container.textImageGap;
		
		// draws page title
		if (title == null) {
			// The width used for ellipsizing is taken at the first draw. If the row width changes
			// later, the cached text keeps its old fit until cleared.
			title = BookmarkTabContainer.ellipsize(node.getTitle(),
				width - textLeft - container.textPaddingRight, paint);
		}
		// The title baseline is at half height. The URL baseline is 3 pixels plus the URL font's
		// ascent below it, so the two lines stack around the middle.
		canvas.drawText(title, textLeft, getHeight() / 2, paint);

		// draws url
		if (subtitle == null) {
			subtitle = BookmarkTabContainer.ellipsize(StringUtils.formatUrl(node.getUrl()),
				width - textLeft - container.textPaddingRight, subtitlePaint);
		}
		canvas.drawText(subtitle, textLeft, getHeight() / 2 + 3 - subtitlePaint.ascent(), subtitlePaint);
	}

	/**
	 * Only swaps the node. The cached title and subtitle must be set to null separately before the
	 * new text shows.
	 */
	public void setNode(BookmarkItem node) {
		this.node = node;
	}
}
