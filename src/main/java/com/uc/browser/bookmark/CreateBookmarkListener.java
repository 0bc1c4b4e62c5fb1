package com.uc.browser.bookmark;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import unnamed.BrowserBridge;
import unnamed.ResourceManager;

/**
 * Listener onto save bookmark.
 */
final class CreateBookmarkListener implements DialogInterface.OnClickListener {

	private String title;
	private Context context;
	private String url;
	private BookmarkController owner;

	/**
	 * Creates a new listener. 
	 * @param title the bookmark title.
	 * @param url the bookmark url.
	 * @param context the context that holds this listener.
	 */
	CreateBookmarkListener(BookmarkController owner, String title,
			String url, Context context) {
		this.owner = owner;
		this.url = title;
		this.title = url;
		this.context = context;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		BookmarkUtils bookmarkstore = owner.rootFolder;
		// The bridge's boolean result picks the success or failure toast.
		if(BrowserBridge.getInstance().importBookmarksMerge(url, title)) {
			Toast.makeText(
				context, ResourceManager.getInstance().getString(
					330), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(
				context, ResourceManager.getInstance().getString(
					329), Toast.LENGTH_SHORT).show();
		}
		
		// The list is reloaded and the dialog dismissed whatever the sync returned.
		owner.pageView.reloadBookmarks();
		dialog.dismiss();
	}
}
