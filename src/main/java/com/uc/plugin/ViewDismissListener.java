package com.uc.plugin;

import android.content.DialogInterface;
import android.view.View;

import unnamed.BrowserBridge;

/**
 * Detaches the view's click listener, sends the "flash" command and dismisses the dialog.
 * */
final class ViewDismissListener implements android.content.DialogInterface.OnClickListener {
	private View view;
	
	public final DialogInterface.OnClickListener setView(View v) {
		this.view = v;
		return this;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	    this.view.setOnClickListener(null);
	    BrowserBridge.getInstance().sendPluginCommand("flash", "0");
	    dialog.dismiss();
	}
}
