/*
 * Swaps the controller's layout to the plugin window on the handler thread and sets state 3. It
 * initializes the plugin once through the reflected initMethod, then adds the window view filling
 * the layout.
 */
package com.uc.plugin;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

final class ShowViewRunnable implements Runnable {
    private PluginController controller;
	ShowViewRunnable(PluginController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		this.controller.state = 3;
		this.controller.layout.removeAllViews();
		this.controller.layout.setBackgroundDrawable(this.controller.background);
		FlashHost flashHost = this.controller.flashHost;
		Context context = this.controller.context;
		Vector initArgs = this.controller.initArgs;
		Vector initArgTypes = this.controller.initArgTypes;
		if(!flashHost.initialized) {
			try {
				// The arguments follow initPlugin's resolved signature: context, the two init
				// vectors, the owning controller and every public method of PluginController.
				flashHost.initMethod.invoke(flashHost.instance, new Object[]{
					context, initArgs, initArgTypes, flashHost.owner, PluginController.class.getMethods()});
				// initialized is set only after a successful call, so a later run tries again. The
				// NIGHTMODE event then tells the plugin the current theme.
				flashHost.initialized = true;
				flashHost.owner.postEvent("NIGHTMODE", Boolean.valueOf(flashHost.owner.nightMode));
			} catch(IllegalArgumentException ex) {
				
			} catch(IllegalAccessException ex) {
				
			} catch(InvocationTargetException ex) {
				// An exception thrown inside initPlugin is logged with its cause and leaves the
				// cleared layout empty. The other two failures fall through to addView.
				Log.e("ShowViewRunnable", "plugin init failed", ex.getCause());
				return;
			}
		}
		
		this.controller.layout.addView(this.controller.flashHost.getWindowView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
	}
}
