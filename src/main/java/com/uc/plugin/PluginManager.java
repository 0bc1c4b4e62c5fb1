/*
 * Static entry point that creates a PluginController for Flash content, matching
 * "application/x-shockwave-flash" ignoring case. It returns null for other types or when disabled.
 * A lazily created singleton owns one FlashPluginLoader shared by every controller. Controllers
 * take the static activity as their context and post to the static handler, so setActivity and
 * initHandler need calling before controllers are used.
 */
package com.uc.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.uc.bordcast.CardFactory;

import java.util.Vector;

/**
 * Plugin manager for browser.
 */
public final class PluginManager {
	public static final String pluginsDir = CardFactory.getBasePath() + "/plugins/";
    static final String tmpDir = CardFactory.getBasePath() + "/tmp";
    public static final String tmpLocalDir = CardFactory.getBasePath() + "/tmp_local";
    
	private static boolean enabled = true;
	private static PluginManager instance = null;
	static Handler handler = null;
	static Activity activity = null;
	static Context context = null;
	/** Where the Flash plug-in package is fetched from: a setting, pointed at the plug-in server. */
	public static String downloadUrl = "http://127.0.0.1:8090/plugins/flash.upp";
	
	private FlashPluginLoader loader = null;
	
	private PluginManager() {
		
	}
	
	
	public static synchronized PluginController createController(
			String pluginName, Vector initArgs, Vector initArgTypes, Context context) {
		if(enabled) {
			if(pluginName.equalsIgnoreCase("application/x-shockwave-flash")) {
				if(instance == null) {
					instance = new PluginManager();
				}
				return instance.createControllerInternal(pluginName, initArgs, initArgTypes, context, true);
			}
		}
		return null;
	}


	private synchronized PluginController createControllerInternal(
			String pluginName, Vector initArgs, Vector initArgTypes, Context context, boolean flag) {
		PluginController controller = null;
		// Each creation overwrites the static context that dialogs use. createFlashController
		// passes null, so those dialogs fall back to the activity.
		PluginManager.context = context;
		if(this.loader == null) {
			this.loader = new FlashPluginLoader();
		}
		// The activity becomes the controller's context, and the caller's context becomes its
		// themeContext.
		controller = new PluginController(pluginName, initArgs, initArgTypes, activity, handler, context);
		// Only with flag set does the controller receive progress and the plugin entry points;
		// createController always sets it.
		if(true == flag) {
			this.loader.addListener(controller);
		}
		return controller;
	}


	public static synchronized PluginController createFlashController(String pluginName, Vector initArgs, Vector initArgTypes, boolean flag) {
		if(enabled) {
			if(pluginName!= null && pluginName.equalsIgnoreCase("application/x-shockwave-flash")) {
				if(instance == null) {
					instance = new PluginManager();
				}
				return instance.createControllerInternal(pluginName, initArgs, initArgTypes, null, flag);
			}
		}
		return null;
	}


	/**
	 * Null until the first controller is created; PluginPackage.install branches on this.
	 */
	public static FlashPluginLoader getLoader() {
		if(instance == null) {
			return null;
		}
		return instance.loader;
	}


	public static void setActivity(Activity activity2) {
		activity = activity2;
	}


	public static void setContext(Context context2) {
		context = context2;
	}


	public static void initHandler() {
		handler = new Handler();
	}
}
