/*
 * Click handler that opens a non-cancelable confirmation dialog. It uses the controller's
 * themeContext when one is set and its plain context otherwise. The positive button is a
 * ViewDismissListener holding the clicked view; the negative button is a DismissCancelListener.
 */
package com.uc.plugin;

import android.view.View;

import unnamed.AlertDialogBuilder;

//Set up confirm dialog
final class ConfirmDownloadListener implements android.view.View.OnClickListener {
	final PluginController controller;

    ConfirmDownloadListener(PluginController controller){
        super();
        this.controller = controller;
    }

	@Override
	public final void onClick(View view) {
		AlertDialogBuilder dialog;
		if(this.controller.themeContext== null) {
			dialog = new AlertDialogBuilder(this.controller.context);
		}
		else {
			dialog = new AlertDialogBuilder(this.controller.themeContext);
		}
		dialog.setTitle(unnamed.ResourceManager.getInstance().getString(617));
		dialog.setCancelable(false);
		dialog.setMessage(unnamed.ResourceManager.getInstance().getString(597));
		dialog.setPositiveButton(587, new ViewDismissListener().setView(view));
		dialog.setNegativeButton(586, new DismissCancelListener());
		dialog.show();
	}
}
