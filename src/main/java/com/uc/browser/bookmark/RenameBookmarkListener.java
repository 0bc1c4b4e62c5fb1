package com.uc.browser.bookmark;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Listener onto editing a folder.
 */
final class RenameBookmarkListener
	implements DialogInterface.OnClickListener {

	private EditText input;
	private BookmarkPageView page;
	
	RenameBookmarkListener(BookmarkPageView owner, EditText entry) {
		this.page = owner;
		this.input = entry;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The name is taken untrimmed and unchecked. The bookmark list reloads after the rename.
		String name = input.getText().toString();
		BookmarkPageView.renameFolder(page, name);
		page.tabContainer.loadBookmarks();
		dialog.dismiss();
	}
}
