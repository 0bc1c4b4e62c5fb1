/*
 * Dialog button handler that calls BookmarkUtils.moveNode for its node with a null parent and mode
 * 1. Codes 0, 1 and 2 each toast their own message and other codes show nothing, then the dialog
 * is dismissed.
 */
package com.uc.browser.bookmark;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import unnamed.BookmarkItem;
import unnamed.BrowserBridge;
import unnamed.ResourceManager;

/**
 * Listen onto add to folder.
 */
final class SaveToFolderListener implements DialogInterface.OnClickListener {

	private BookmarkItem node;
	private Context	context;

	SaveToFolderListener(BookmarkItem node, Context context) {
		this.node = node;
		this.context = context;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		BrowserBridge.getInstance().getBookmarkUtils();
		// Uses the same codes and success message as MoveBookmarkListener in mode 1, but nothing
		// refreshes the page afterwards.
		int flag = BookmarkUtils.moveNode(null, node, 1);
		if(flag == 0) {
			// successfully
			Toast.makeText(context,
					ResourceManager.getInstance().getString(
							365),
							Toast.LENGTH_SHORT).show();
		}
		else if(1 == flag) {
			Toast.makeText(context, ResourceManager.getInstance().getString(
					34),
					Toast.LENGTH_SHORT).show();
		}
		else if(2 == flag) {
			Toast.makeText(context, ResourceManager.getInstance().getString(
					35), Toast.LENGTH_SHORT)
					.show();
		}
		dialog.dismiss();
	}
}
