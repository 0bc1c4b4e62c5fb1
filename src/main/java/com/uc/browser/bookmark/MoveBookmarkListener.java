/*
 * Dialog button handler that moves a bookmark under a parent through BookmarkUtils.moveNode and
 * toasts the result code. Code 0 picks its message by mode, codes 1 and 2 get their own messages,
 * and any other code shows nothing. Every path then refreshes the controller's page, hides its
 * edit dialog, and dismisses this dialog.
 */
package com.uc.browser.bookmark;

import android.content.DialogInterface;
import android.widget.Toast;

import unnamed.BookmarkItem;
import unnamed.ResourceManager;

/**
 * Listener onto moving a bookmark.
 */
final class MoveBookmarkListener implements DialogInterface.OnClickListener {

	private BookmarkItem parent;
	private BookmarkItem node;
	private BookmarkController owner;
	/**
	 * Passed unchanged to BrowserBridge.updateBookmark. Here only the value 1 changes which
	 * success message appears.
	 */
	private int mode;

	/**
	 * 
	 * @param controller the controller.
	 * @param family the family.
	 * @param child the node to move.
	 */
	MoveBookmarkListener(BookmarkController controller, BookmarkItem family,
			BookmarkItem child, int mode) {
		this.owner = controller;
		this.parent = family;
		this.node = child;
		this.mode = mode;
	}
	
 /* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
			BookmarkUtils bookmarkstore = owner.rootFolder;
			int flag = BookmarkUtils.moveNode(parent, node, mode);
			if(flag == 0) {
				// successfully
				if(1 == mode) {
					// Toasts use the controller's static appContext rather than a context held by
					// this listener.
					Toast.makeText(BookmarkController.appContext,
							ResourceManager.getInstance().getString(
									365),
									Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(BookmarkController.appContext,
							ResourceManager.getInstance().getString(
									367),
									Toast.LENGTH_SHORT).show();
				}
			}
			else if(1 == flag) {
				Toast.makeText(BookmarkController.appContext, ResourceManager.getInstance()
						.getString(34),
						Toast.LENGTH_SHORT).show();
			}
			else if(2 == flag) {
				Toast.makeText(BookmarkController.appContext, 
					ResourceManager.getInstance().getString(35), Toast.LENGTH_SHORT).show();
			}
			// These run whatever the result code, including codes with no toast.
			owner.refreshPage();
			owner.hideEditDialog();
			dialog.dismiss();
	}
}
