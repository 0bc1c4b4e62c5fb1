/*
 * Forwards a click on the title bar's file button to the layout's listener as onCancelClick, and
 * does nothing when no listener is set.
 */
package com.uc.download.view;

import android.view.View;

final class FileButtonClickListener
	implements View.OnClickListener
{
	private DownloadLayout layout;

	FileButtonClickListener(DownloadLayout downloadLayout)
	{
		this.layout = downloadLayout;
	}

	@Override
	public final void onClick(View view)
	{
		if (this.layout.listener != null)
			this.layout.listener.onCancelClick();
	}
}
