/*
 * Click listener that does nothing, so the view it is set on consumes taps.
 */
package com.uc.download.view;

import android.view.View;

final class EmptyClickListener
	implements View.OnClickListener
{
	@Override
	public final void onClick(View view)
	{
	}
}
