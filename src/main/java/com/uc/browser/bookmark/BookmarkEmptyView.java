package com.uc.browser.bookmark;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.uc.widget.ListItem;

/**
 * View for the empty bookmark list. 
 */
final class BookmarkEmptyView extends ListItem {
	
	private BookmarkTabContainer container;
    
	/** The message. */
	private String title;
	
	/** The submessage, may be null. */
	private String subtitle;
	
	/** The icon image. */
	private Bitmap icon;

	public BookmarkEmptyView(BookmarkTabContainer container, 
			String title, String subtitle, Bitmap icon) {
		this.container = container;
		this.title = title;
		this.subtitle = subtitle;
		this.icon = icon;
	}

	@Override
	public void draw(Canvas canvas) {
		// sets up the paint for the message
		paint.setColor(container.colorBorder);
		paint.setTextSize(container.noTipFontSize);
		
		// The icon and first text line are centered as one block. For example, height 400, icon
		// 100 and text size 20 give top = 140.
		int top = (int) ((height - icon.getHeight()
			- paint.getTextSize()) / 2);

		// draws the icon
		canvas.drawBitmap(icon, (width - icon.getWidth()) / 2, top, paint);

		// draws the message
		canvas.drawText(title, (width - paint.measureText(title)) / 2,
			top + icon.getHeight() + paint.getTextSize(), paint);
		
		// draws the hint.
		if (subtitle != null) {
			paint.setColor(container.colorShadow);
			// The hint is drawn 3 sizes smaller. Its baseline is two of its own text sizes plus 10
			// px below the icon's bottom.
			paint.setTextSize(container.noTipSubFontSize - 3);
			canvas.drawText(subtitle, (width - paint.measureText(subtitle)) / 2,
				top + icon.getHeight() + 2 * paint.getTextSize() + 10, paint);
		}
	}
}
