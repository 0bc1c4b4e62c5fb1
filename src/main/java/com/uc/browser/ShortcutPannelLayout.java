/*
 * A LinearLayout that calls its registered LayoutCallback after every layout pass, so the owner
 * can react to the new bounds; with no callback set it behaves as a plain LinearLayout.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ShortcutPannelLayout extends LinearLayout {

	private LayoutCallback dialog;

	public ShortcutPannelLayout(Context context) {
		super(context);
	}
	
	public ShortcutPannelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (dialog != null) {
			dialog.onLayoutChanged();
		}
	}
	
	public void setDialog(LayoutCallback dialog) {
		this.dialog = dialog;
	}
}
