package com.uc.browser.bookmark;

import android.content.DialogInterface;

/**
 * Listener onto exporting a bookmark.
 */
final class EditBookmarkListener implements DialogInterface.OnClickListener {

	private String url;
	private String title;
	private BookmarkPageView page;

	/**
	 * 
	 * @param page the owning page.
	 * @param title the bookmark title.
	 * @param url the bookmark url.
	 */
	EditBookmarkListener(BookmarkPageView page, String title, String url) {
		this.page = page;
		this.title = title;
		this.url = url;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The export dialog is opened before this dialog is dismissed.
		page.showExportDialog(title, url);
		dialog.dismiss();
	}
}
