/*
 * Callback contract, built on UiEventHandler, through which bookmark code asks the host UI to show
 * text feedback, open the create or edit dialog, or close the open dialog.
 */
package com.uc.browser.bookmark;

import unnamed.UiEventHandler;

/**
 * The interface that provides bookmark action callbacks.
 */
public interface BookmarkActionHandler extends UiEventHandler {

	public void showMessage(String message);
	
	public void showCreateDialog(String title, String url, int mode);

	public void showEditDialog(String title, String url, int bookmark,
			int mode);

	public void showTip(String text);
	
	public void showWarning(String text);
	
	public void dismissDialog();
}
