/*
 * Dialog button handler that saves a bookmark from a fixed name and the URL typed into an
 * EditText. A blank URL only shows a warning toast with resource 32. If BrowserBridge.fileExists
 * reports the name and URL already present, it opens a second dialog whose positive button saves
 * anyway through AddBookmarkListener and whose negative button opens the export dialog through
 * EditBookmarkListener. Otherwise it saves directly and toasts the outcome. This dialog is
 * dismissed on every path.
 */
package com.uc.browser.bookmark;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import unnamed.AlertDialogBuilder;
import unnamed.BrowserBridge;
import unnamed.ResourceManager;

/**
 * Listens to url changes of a bookmark.
 *
 */
final class SaveBookmarkListener implements DialogInterface.OnClickListener {

	private EditText	input;
	private String	name;
	private BookmarkPageView owner;

	SaveBookmarkListener(BookmarkPageView controller, EditText exporter, String title) {
		// set up the accessor
		this.owner = controller;
		this.input = exporter;
		this.name = title;
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Trimming makes a URL of only spaces count as empty.
		String url	= input.getText().toString().trim();
		Context context = owner.getContext();
		if (url != null && url.length() != 0) {
			// A null name skips saving without any toast, but the dialog is still dismissed.
			if (name != null && url != null) {
				BrowserBridge.getInstance();
				if (BrowserBridge.fileExists(name, url)) {
					// asks whether to add anyway or to edit
					Context dialogContext = owner.getContext();
					// The follow-up dialog is shown before this one is dismissed, and both of its
					// handlers receive the page's context.
					AlertDialogBuilder builder = new AlertDialogBuilder(owner.getContext());
					builder.setMessage(ResourceManager.getInstance().getString(68));
					builder.setPositiveButton(ResourceManager.getInstance().getString(16),
						new AddBookmarkListener(name, url, dialogContext));
					builder.setNegativeButton(ResourceManager.getInstance().getString(15),
						new EditBookmarkListener(owner, name, url));
					builder.show();
				} else {
					BrowserBridge.getInstance().getBookmarkUtils();
					if (BookmarkUtils.addBookmark(name, url)) {
						Toast.makeText(context,
							ResourceManager.getInstance().getString(271),
							Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(context,
							ResourceManager.getInstance().getString(270),
							Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else {
			Toast.makeText(context,
				ResourceManager.getInstance().getString(32),
				Toast.LENGTH_SHORT).show();
		}
		dialog.dismiss();
	}

}
