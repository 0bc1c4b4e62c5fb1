/*
 * Dialog button handler that saves a fixed title and URL through BookmarkUtils.addBookmark, then
 * dismisses the dialog. On success it shows a long toast with string resource 271, and on failure
 * a short toast with resource 270. SaveBookmarkListener installs it as the positive button when
 * BrowserBridge.fileExists reports that the pair is already present.
 */
package com.uc.browser.bookmark;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import unnamed.BrowserBridge;
import unnamed.ResourceManager;

/**
 * Listener onto save bookmark.
 * 
 */
final class AddBookmarkListener implements DialogInterface.OnClickListener {

	private String			title;

	private Context	context;

	private String			url;

	/**
	 * Creates a new listener. 
	 * @param title
	 * @param url
	 * @param context
	 */
	AddBookmarkListener(String title, String url, Context context) {
		this.title = title;
		this.url = url;
		this.context = context;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		BrowserBridge.getInstance().getBookmarkUtils();
		// The boolean comes from BrowserBridge.exportBookmarks, which BookmarkUtils.addBookmark
		// delegates to.
		if (BookmarkUtils.addBookmark(title, url)) {
			Toast.makeText(
				context, 
				ResourceManager.getInstance().getString(
					271), 
				Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(
				context, 
				ResourceManager.getInstance().getString(
					270), 
				Toast.LENGTH_SHORT).show();
		}
		dialog.dismiss();
	}
	
}
