/*
 * Forwards a click on the title bar's udisk button to the layout's listener as onRefresh, and does
 * nothing when no listener is set.
 */
package com.uc.download.view;

import android.view.View;

final class UdiskButtonClickListener
	implements View.OnClickListener
{
	private DownloadLayout layout;

	UdiskButtonClickListener(DownloadLayout downloadLayout)
	{
		this.layout = downloadLayout;
	}

	@Override
	public final void onClick(View view)
	{
		if (this.layout.listener != null)
			this.layout.listener.onRefresh();
	}
}
