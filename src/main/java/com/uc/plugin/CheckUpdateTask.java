/*
 * Timer task that FlashPluginLoader schedules five seconds after a successful load. It sends the
 * loaded plugin version through BrowserBridge at most once per 604800000 ms (seven days) and
 * records the time of that check in SharedPreferences.
 */
package com.uc.plugin;

import android.content.SharedPreferences;

import java.util.TimerTask;

import unnamed.BrowserBridge;

final class CheckUpdateTask extends TimerTask {
	private FlashPluginLoader loader;

	CheckUpdateTask(FlashPluginLoader loader) {
		super();
		this.loader = loader;
	}


	
	@Override
	public final void run() {
		SharedPreferences prefs = PluginManager.activity.getSharedPreferences("PLUGINLASTCHECK", 0);
		// A missing key reads as 0, so the first run always passes the check.
		long lastcheck= prefs.getLong("PLUGINLASTCHECK", 0);
		long now = System.currentTimeMillis();
		if(now - lastcheck> 604800000) {
			BrowserBridge.getInstance().sendPluginCommand("flash", this.loader.version);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("PLUGINLASTCHECK", now);
			editor.commit();
		}
	}

}
