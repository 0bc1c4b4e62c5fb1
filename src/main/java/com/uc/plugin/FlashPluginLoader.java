/*
 * Loads the Flash plugin from an APK through DexClassLoader, resolves its entry points by
 * reflection and hands them to registered PluginListeners. Downloads run through a ReportSender
 * that calls back into the onDownload* methods. A finished package is validated and installed by
 * installAndLoad, and the listeners are told through setFlashHost. The flags are shared state:
 * ready is false only between startDownload and a finish or failure callback, and loaded stops
 * loadPlugin from rebuilding. A package that arrives while a plugin is already loaded is parked at
 * PluginManager.tmpLocalDir, and the constructor installs it the next time a loader is built.
 */
package com.uc.plugin;

import android.content.Context;
import android.view.View;

import unnamed.AlertDialogBuilder;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.Vector;

import unnamed.DownloadListener;
import unnamed.ReportSender;
import unnamed.ResourceManager;

public final class FlashPluginLoader implements DownloadListener {
	private boolean loaded = false;
	private boolean ready = true;
	ReportSender downloader = null;
	/**
	 * True turns off progress notifications; startDownload clears it, and showUpdateDialog,
	 * onDownloadFailed and onDownloadFinished set it.
	 */
	boolean checking = false;
	/**
	 * Stays "0" until loadPlugin reads the plugin's own version; CheckUpdateTask sends this value.
	 */
	String version = "0";
	private Class pluginClass;
	private Method initMethod;
	private Method getWindowMethod;
	private Method onEventMethod;

	private Vector listeners = new Vector();

	FlashPluginLoader() {
		// The parked package is installed before loadPlugin runs, so the freshly unpacked copy is
		// what gets loaded. The parked file is deleted whether or not installation succeeded.
		File tmpFile = new File(PluginManager.tmpLocalDir);
		if(tmpFile.exists()) {
			this.installPackage(PluginManager.tmpLocalDir);
			tmpFile.delete();
		}
		// The update check is scheduled only when the plugin actually loaded.
		if(this.loadPlugin()) {
			new Timer().schedule(new CheckUpdateTask(this), 5000);
		}
	}

	/**
	 * Notify listeners.
	 */
	private void notifyProgress(int progress) {
		// Every listener receives the same value; -1 is the failure signal that ProgressRunnable
		// turns into the failed view.
		int size = this.listeners.size();
		for(int i = 0; i< size; i++) {
			PluginListener listener = (PluginListener)this.listeners.get(i);
			listener.setProgress(progress);
		}
	}


	/**
	 * Copy file from srcFile to destFile.
	 */
	private static void copyFile(String srcFile, String destFile) {
		File oldFile = new File(srcFile);
        File newFile = new File(destFile);
        boolean keepfile = true;
        FileInputStream input = null;
        FileOutputStream output = null;
        // The parent directory is created if needed; if that fails, nothing is copied and no file
        // is created.
        File tmp = new File(newFile.getParent());
        if(!tmp.exists()) {
        	boolean result = tmp.mkdirs();
        	if(result == false) {
        		return;
        	}
        }
        try {
            byte buffer[] = new byte[10240];
            input = new FileInputStream(oldFile);
            output = new FileOutputStream(newFile);
            do {
                if(input.available() <= 0)
                    break;
                int count = input.read(buffer);
                output.write(buffer, 0, count);
            } while(true);
        } catch(Exception ex) {
            keepfile = false;
        } finally {
            if(input != null)
                try {
                    input.close();
                } catch(IOException ex) { }
            if(output != null)
                try {
                    output.close();
                } catch(IOException ex) { }
        }
        // Any exception during the copy deletes the partial destination, after finally has closed
        // both streams.
        if(!keepfile)
            newFile.delete();
	}

	/**
	 * Load plugin.
	 */
	private boolean loadPlugin() {
        // Returns early once loaded, so a repeat call builds no second class loader.
        if(this.loaded) {
        	return true;
        }
        File uctmp = new File(getPluginDir());
        if(!uctmp.exists()) {
	            uctmp.mkdirs();
        }
        // The plugin directory holds the APK and also serves as the optimized-dex output and the
        // native library path.
        DexClassLoader loader = new DexClassLoader(getPluginDir() + "flash.apk", getPluginDir(), getPluginDir(), ClassLoader.getSystemClassLoader()); 
        Class pluginClass= null;
        try {
        	pluginClass = loader.loadClass("com.uc.plugins.flash.FlashPlugin");
        } catch(ClassNotFoundException ex) {
			return false;
		}
        this.pluginClass = pluginClass;
        try {
        	// The initPlugin signature matches the arguments ShowViewRunnable passes. If any of
        	// the three methods is missing, the method returns false with loaded still false,
        	// although pluginClass is already assigned.
        	this.initMethod = pluginClass.getMethod(
					"initPlugin", new Class[]{
					Context.class, Vector.class, Vector.class, Object.class, Method[].class});
		    this.getWindowMethod = pluginClass.getMethod("getWindow", new Class[0]);
		    this.onEventMethod = pluginClass.getMethod(
					"onEvent", new Class[]{
					String.class, Object.class, Object.class});
        } catch(SecurityException ex) {
        	return false;
        } catch(NoSuchMethodException ex) {
        	return false;
        }
		
        try {
		    // The version comes from a separate Info class through a static getVersion. Any
		    // failure here also counts as a failed load.
		    Class flashInfo = loader.loadClass("com.uc.plugins.flash.Info");
		    Method method = flashInfo.getMethod("getVersion", new Class[0]);
		    this.version = (String)method.invoke(null, new Object[0]);
        } catch(Exception ex) {
        	return false;
        }
        this.loaded = true;
        return true;
	}


	/**
	 * Get plugin dir. Should end with '/'.
	 */
	private static String getPluginDir() {
		return PluginManager.pluginsDir + "flash/";
	}

	/**
	 * Install plugin package.
	 */
	private boolean installPackage(String tmpFile) {
		// An invalid package returns false before anything is copied. A valid one is first copied
		// to the storage download directory as flash.upp.
		PluginPackage tmp = new PluginPackage(new File(tmpFile), new File(getPluginDir()), PluginManager.activity);
		boolean valid = tmp.isValid();
		if(!valid) {
			return false;
		}
		copyFile(tmpFile, com.uc.platform.StorageInfo.peekInstance().getDownloadDir() + "flash.upp");
		// When a plugin is already loaded, the package is not unpacked now. It is renamed to
		// tmpLocalDir for the constructor to pick up, and a toast is posted.
		if(this.loaded) {
			File tmpLocal = new File(tmpFile);
			tmpLocal.renameTo(new File(PluginManager.tmpLocalDir));
			ShowInstalledToast showInstalledToast = new ShowInstalledToast();
            PluginManager.handler.post(showInstalledToast);
            return true;
		} else {
			// With nothing loaded yet, the result of validating against the plugin directory
			// decides success.
			PluginPackage plugin = new PluginPackage(new File(tmpFile), new File(getPluginDir()), PluginManager.activity);
			boolean validForTarget = plugin.isValidForTarget();
			if(validForTarget) {
				return true;
			}
			return false;
		}
	}


	@Override
	public final void onDownloadProgress(int downloaded, int total) {
		// Scales to 0..95. For example, 512 of 1024 gives 512*95/1024 = 47.
		if(!this.checking) {
			this.notifyProgress(downloaded * 95 / total);
		}
	}

	
	public final void showUpdateDialog(View view) {
		// Set even when no download is running, which stops any further progress updates.
		this.checking = true;
		if(this.downloader != null) {
			// Pauses an active download and asks whether to cancel it through
			// CancelDownloadListener or continue it through ContinueDownloadListener. The dialog
			// falls back to the activity when no themed context was stored.
			this.downloader.pause();
			AlertDialogBuilder dialog = null;
			if(PluginManager.context == null) {
				dialog = new AlertDialogBuilder(PluginManager.activity);
			}
			else {
				dialog = new AlertDialogBuilder(PluginManager.context);
			}
			dialog.setTitle(ResourceManager.getInstance().getString(607));
			dialog.disableCancel();
			dialog.setMessage(ResourceManager.getInstance().getString(608));
			String cancelText = ResourceManager.getInstance().getString(586);
			CancelDownloadListener cancelListener = new CancelDownloadListener(this);
			cancelListener.view = view;
			dialog.setNegativeButton(cancelText, cancelListener).setPositiveButton(ResourceManager.getInstance().getString(587), new ContinueDownloadListener(this));
			dialog.create();
			dialog.show();
		}
	}

	/**
	 * Add a new listener.
	 */
	public final void addListener(PluginListener listener) {
		// A listener added after a successful load, with no download pending, gets the entry
		// points at once. Otherwise it gets them later from installAndLoad.
		if(this.loaded && this.ready) {
			listener.setFlashHost(this.pluginClass, this.initMethod, this.getWindowMethod, this.onEventMethod);
		}
		this.listeners.add(listener);
	}


	/**
	 * Implementation of DownloadListener.
	 */
	@Override
	public final void onDownloadFailed(String path) {
		// Also reached from onDownloadCancelled and from onDownloadFinished when installing fails.
		// It resets the flags, deletes the partial file and sends -1 to listeners.
		ShowCheckFailToast showCheckFailToast = new ShowCheckFailToast();
		PluginManager.handler.post(showCheckFailToast);
		this.checking = true;
		this.ready = true;
		this.downloader = null;
		if(path != null) {
			(new File(path)).delete();
		}
		this.notifyProgress(-1);
	}


	@Override
	public final void onDownloadFinished(String url, String save) {
		// A null save path is ignored.
		if(save != null) {
			this.downloader = null;
			// Installing happens only when a startDownload is outstanding. Because ready is set
			// first, a repeated finish callback does nothing.
			if(!this.ready) {
				this.ready = true;
				this.checking = true;
				if(!this.installAndLoad(save, true)) {
					this.onDownloadFailed(save);
				}
			}
			return;
		}
		return;
	}


	public final boolean isLoaded() {
		return this.loaded;
	}


	public final boolean installAndLoad(String path, boolean delete) {
		boolean result = false;
		// Listeners are told only when both install and load succeed, and the source file is
		// deleted only then and only if delete is true.
		if(this.installPackage(path) && this.loadPlugin()) {
			int size = this.listeners.size();
			for(int i= 0; i< size; i++) {
				PluginListener listener = (PluginListener)this.listeners.get(i);
				listener.setFlashHost(this.pluginClass, this.initMethod, this.getWindowMethod, this.onEventMethod);
			}
			if(delete) {
				(new File(path)).delete();
			}
			result = true;
		}
		return result;
	}


	public final void removeListener(PluginListener listener) {
		this.listeners.remove(listener);
	}


	@Override
	public final void onDownloadCancelled(String path) {
		this.onDownloadFailed(path);
	}


	public final synchronized void startDownload(String path) {
		// Flags are reset and listeners see 0 before the downloader starts writing into
		// PluginManager.tmpDir and reporting back to this loader.
		this.ready = false;
		this.checking = false;
		this.notifyProgress(0);
		this.downloader = new ReportSender(path, PluginManager.tmpDir, this);
		this.downloader.start();
	}

	/** Drops the loaded plug-in's class and entry points (the engine asked to unload it). */
	public final void unloadPlugin(String name) {
		// With loaded false, the next loadPlugin call builds a fresh class loader. Listeners keep
		// any FlashHost they were already given.
		this.loaded = false;
		this.pluginClass = null;
		this.initMethod = null;
		this.getWindowMethod = null;
		this.onEventMethod = null;
	}

	public final synchronized void download(String path) {
		this.startDownload(path);
	}
}
