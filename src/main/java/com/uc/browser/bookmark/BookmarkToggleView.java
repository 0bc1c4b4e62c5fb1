/*
 * List row for a page entry with a check toggle at its right end, initially showing whether
 * BrowserBridge already holds the title and URL as a bookmark. It draws like BookmarkItemView, but
 * falls back to the URL when the title is missing or one character long, and narrows the text to
 * leave room for the toggle. A tap in the toggle region flips checked, swaps the icon, and reports
 * the new value to the container's bookmarkListener. BookmarkSectionView sets showToggle, and
 * BookmarkViewPool recomputes checked and clears the cached text on reuse.
 */
package com.uc.browser.bookmark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.uc.widget.ListItem;

import unnamed.BookmarkItem;
import unnamed.BrowserBridge;

public final class BookmarkToggleView extends ListItem
	implements BookmarkNodeHolder {

	/**
	 * When false, the toggle is neither drawn nor clickable, and hitTest reports no hit.
	 */
	boolean showToggle = true;

	/** The bookmark item node associated with the view. */
	private BookmarkItem node; 
	
	private BookmarkTabContainer container;

    private Paint subtitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int left;
	/**
	 * historyIcon means checked and visitedIcon means unchecked. draw recomputes it from checked,
	 * so a checked value set directly by the pool still shows correctly.
	 */
	private Bitmap toggleIcon;
    String title = null;
    String subtitle = null;
	boolean checked;

	public BookmarkToggleView(BookmarkTabContainer container, BookmarkItem item) {
		// caches the container.
		this.container = container;
		// caches the node
		this.node = item;
		
		// The initial state is looked up by title and URL, so two entries with the same pair start
		// alike.
		checked = BrowserBridge.getInstance().isBookmarked(
				node.getTitle(), node.getUrl());
		toggleIcon = checked ? container.historyIcon : container.visitedIcon;
        paint.setTextSize(container.webNameFontSize);
		paint.setColor(container.colorItemSelected);
		
		// initializes the url paint
		subtitlePaint.setColor(container.colorItemDefault);
        subtitlePaint.setTextSize(container.webUrlFontSize);
		
        left = container.filePaddingLeft;

        setCheckable(true);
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
		
		int textLeft = left + container.folderIcon.getWidth()
			+ container.textImageGap;
		// The text area always ends 10 pixels before the toggle icon, even when showToggle is
		// false.
		int textRight = width - toggleIcon.getWidth() - 10;
		String name = node.getTitle();
		
		// draws the title
		if (name == null || name.length() <= 1) {
			name = node.getUrl(); 
		}
		if (title == null) {
			title = BookmarkTabContainer.ellipsize(name,
				textRight - textLeft - container.textPaddingRight, paint);
		}
		canvas.drawText(title, textLeft, getHeight() / 2, paint);

		// draws the url
		if (subtitle == null) {
			subtitle = BookmarkTabContainer.ellipsize(node.getUrl(),
				textRight - textLeft - container.textPaddingRight,
				subtitlePaint);
		}
		canvas.drawText(subtitle, textLeft, getHeight() / 2 + 3 - subtitlePaint.ascent(), subtitlePaint);

		// draws the toggle button
		if (showToggle) {
			toggleIcon = checked 
				? container.historyIcon : container.visitedIcon;
			canvas.drawBitmap(toggleIcon, textRight,
				(getHeight() - toggleIcon.getHeight()) / 2, null);
		}
	}
	
	@Override
	public BookmarkItem getNode() {
		return node;
	}

	public void setNode(BookmarkItem item) {
		this.node = item;
		
		// The cached title and subtitle still hold the previous node's text here. obtainCard
		// clears them right after this call, so the redraw shows the new text.
		invalidate();
	}

	@Override
	protected boolean onClick(int x, int y) {
		if (showToggle) {
			// The click region spans the full row height, from 20 pixels left of the toggle icon
			// to the right edge. For example, width 480 and a 30-pixel icon give x from 430 up to
			// 480.
			int left = getWidth() - toggleIcon.getWidth() - 20;
			Rect rect = new Rect(left, 0,
				getWidth(), getHeight() + 0);
			if (rect.contains(x, y)) {
				checked = !checked;
				toggleIcon = checked 
					? container.historyIcon : container.visitedIcon;
				invalidate();

				// dispatch check event.
				if (container.bookmarkListener != null) {
					// The listener may be absent. The toggle still flips locally, and the click is
					// still reported as handled.
					container.bookmarkListener.onBookmarkCheck(node, checked);
				}
				return true;
			}
		
		}
		
		return false;
	}

	@Override
	protected boolean hitTest(int x, int y) {
		// the toggle area includes a margin of 10 pixels on its left
		if (showToggle) {
			// This region starts only 10 pixels left of the icon. For example, width 480 and a
			// 30-pixel icon give x from 440 up to 480.
			int left = getWidth() - toggleIcon.getWidth() - 10;
			int top = 0;
			int width = toggleIcon.getWidth() + 10;
			int height = getHeight();
			Rect rect = new Rect(left, top, left + width, top + height);
			return rect.contains(x, y);
		}
		return false;
	}
}
