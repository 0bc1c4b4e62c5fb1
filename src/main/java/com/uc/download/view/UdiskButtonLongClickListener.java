/*
 * On long press, shows the right-aligned tip keyed 376 below the udisk button and returns true to
 * consume the press.
 */
package com.uc.download.view;

import android.view.View;

final class UdiskButtonLongClickListener
	implements View.OnLongClickListener
{
	private DownloadLayout layout;

	UdiskButtonLongClickListener(DownloadLayout downloadLayout)
	{
		this.layout = downloadLayout;
	}

	@Override
	public final boolean onLongClick(View view)
	{
		DownloadLayout.showTip(this.layout, 376, true);
		return true;
	}
}
