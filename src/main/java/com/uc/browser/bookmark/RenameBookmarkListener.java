package com.uc.browser.bookmark;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK of the new-folder dialog: creates the folder.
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
		// The name is passed untrimmed; createFolder checks it. The bookmark list reloads after.
		String name = input.getText().toString();
		page.createFolder(name);
		page.tabContainer.loadBookmarks();
		dialog.dismiss();
	}
}
