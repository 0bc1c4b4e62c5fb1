/*
 * Validates plugin package files and installs a package picked by the user. A package is valid
 * when its first byte is 1 and PluginPackageValidator accepts the rest of the stream;
 * isValidForTarget also passes the target directory to the validator. install takes one of three
 * paths depending on the loader: none yet, present but not loaded, or loaded. In the loaded case
 * the file is copied to PluginManager.tmpLocalDir, where FlashPluginLoader's constructor installs
 * it.
 */
package com.uc.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AlertDialogBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.ResourceManager;

public final class PluginPackage {
	private File file = null;
	private File targetFile = null;
	private Context context = null;
	public PluginPackage(File source, File target, Context cxt) {
		this.file = source;
		this.targetFile = target;
		this.context = cxt;
	}


	public static void install(Context context, String path) {
		FileOutputStream fos = null;
		FlashPluginLoader loader = PluginManager.getLoader();
		if(loader == null) {
			// With no loader yet, the package is checked against pluginsDir/flash on an
			// InstallThread while a non-cancelable progress dialog shows.
			PluginPackage pkg = new PluginPackage(new File(path), new File(PluginManager.pluginsDir + "flash"), context);
			AlertDialogBuilder dlg = new AlertDialogBuilder(context);
			dlg.setTitle(unnamed.ResourceManager.getInstance().getString(433));
			LayoutInflater inflater = LayoutInflater.from(context);
			View content = inflater.inflate(com.uc.browser.tr.R.layout.progress_dlg_content, null);
			TextView tv = (TextView)content.findViewById(com.uc.browser.tr.R.id.message);
			tv.setText(unnamed.ResourceManager.getInstance().getString(434));
			dlg.setView(content);
			dlg.disableCancel();
			Dialog dialog = dlg.build();
			Activity activity = null;
			// Orientation is pinned to the current landscape or portrait while the dialog is up,
			// and InstallThread sets it back to sensor. Any other orientation value leaves it
			// unpinned.
			if(context instanceof Activity) {
				activity = (Activity)context;
				if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
			dialog.show();
			InstallThread thread = new InstallThread();
			thread.pluginPackage = pkg;
			thread.dialog = dialog;
			thread.activity = activity;
			thread.start();
			return;
		}
		// Same dialog as above, but the work goes to an InstallFileThread given only the path.
		if(!loader.isLoaded()) {
			AlertDialogBuilder dlg = new AlertDialogBuilder(context);
			dlg.setTitle(unnamed.ResourceManager.getInstance().getString(433));
			LayoutInflater inflater = LayoutInflater.from(context);
			View content = inflater.inflate(com.uc.browser.tr.R.layout.progress_dlg_content, null);
			TextView tv = (TextView)content.findViewById(com.uc.browser.tr.R.id.message);
			tv.setText(unnamed.ResourceManager.getInstance().getString(434));
			dlg.setView(content);
			dlg.disableCancel();
			Dialog dialog = dlg.build();
			Activity activity = null;
			if(context instanceof Activity) {
				activity = (Activity)context;
				if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
			dialog.show();
			InstallFileThread thread = new InstallFileThread();
			thread.file = path;
			thread.dialog = dialog;
			thread.activity = activity;
			thread.start();
			return;
		}
		
		// With the plugin loaded, validation and copying run on the calling thread.
		File file = new File(path);
		if(file.exists()) {
			PluginPackage pkg = new PluginPackage(file, null, context);
			boolean result = pkg.isValid();
			if(result) {
				// From here on, file names the copy destination, which is the file deleted if the
				// copy fails.
				file = new File(PluginManager.tmpLocalDir);
				byte buffer[] = new byte[1024];
				FileInputStream fis = null;
				fos = null;
				boolean keepfile = true;
				try {
					fis = new FileInputStream(path);
					fos = new FileOutputStream(file);
					do {
						if(fis.available() <= 0)
							break;
						int count = fis.read(buffer);
						fos.write(buffer, 0, count);
					} while(true);
				} catch(Exception ex) {
					// A failed copy shows the error toast here; finally closes both streams, and
					// the partial copy is deleted below.
					keepfile = false;
					Toast.makeText(context, ResourceManager.getInstance().getString(430), Toast.LENGTH_LONG).show();
				} finally {
					if(fis != null)
						try {
							fis.close();
						} catch(IOException ex) { }
					if(fos != null)
						try {
							fos.close();
						} catch(IOException ex) { }
				}
				if(keepfile) {
					Toast.makeText(context, ResourceManager.getInstance().getString(429), Toast.LENGTH_LONG).show();
				} else {
					file.delete();
				}
			} else {
				// A package that fails validation and a missing file both show the same toast.
				Toast.makeText(context, ResourceManager.getInstance().getString(428), Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context, ResourceManager.getInstance().getString(428), Toast.LENGTH_LONG).show();
		}
		return;
	}

	
	public final boolean isValid() {
		boolean flag = false;
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(this.file);
			// One leading byte is consumed, so the validator reads from the byte after it.
			if(stream.read() != 1) {
				flag = false;
			} else {
				// Any exception, including a missing file, leaves flag false.
				flag = (new PluginPackageValidator(stream, this.context)).validate();
			}
		} catch(Exception ex) {
			
		}finally { 
		    if(stream != null)
	            try {
	                stream.close();
			    } catch(IOException ex) { } 
		}
		return flag;
	}


	public final boolean isValidForTarget() {
		boolean flag = false;
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(this.file);
			if(stream.read() != 1) {
				flag = false;
			} else {
				// Identical to isValid except that targetFile goes to the validator.
				flag = (new PluginPackageValidator(stream, this.context)).validate(this.targetFile);
			}
		} catch(Exception ex) {
			
		} finally { 
		    if(stream != null)
				try {
				    stream.close();
				} catch(IOException ex) { }
		}
		return flag;
	}

}
