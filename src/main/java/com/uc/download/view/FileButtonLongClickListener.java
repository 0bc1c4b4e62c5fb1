/*
 * On long press, shows the right-aligned tip keyed 275 below the file button and returns true to
 * consume the press.
 */
package com.uc.download.view;

import android.view.View;

final class FileButtonLongClickListener
	implements View.OnLongClickListener
{
	private DownloadLayout layout;

	FileButtonLongClickListener(DownloadLayout downloadLayout)
	{
		this.layout = downloadLayout;
	}

	@Override
	public final boolean onLongClick(View view)
	{
		DownloadLayout.showTip(this.layout, 275, true);
		return true;
	}
}
