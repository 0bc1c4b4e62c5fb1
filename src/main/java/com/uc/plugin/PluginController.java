/*
 * Per-embed view controller for the Flash plugin that redraws its PluginLayout according to a
 * numbered state. Download progress from FlashPluginLoader arrives through setProgress, and the
 * plugin's entry points arrive through setFlashHost; both post Runnables to the shared handler,
 * and those Runnables rebuild the layout. Night mode comes from PluginRegistry, and refreshView
 * redraws the current state when it changes. The background drawable comes from ResourceManager.
 */
package com.uc.plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Vector;

import unnamed.AlertDialogBuilder;

public class PluginController implements PluginListener, unnamed.ResourceChangeListener {
	Context context;
	String pluginName;
	Vector initArgs;
	Vector initArgTypes;
	
	PluginLayout layout;
	/**
	 * 0 need download, 1 downloading, 2 download failed, 3 plugin shown, 4 downloading layout with
	 * a confirm button.
	 */
	int state = 0;
	boolean nightMode = false;
	/**
	 * When non-null, dialogs are built on this instead of context.
	 */
	Context themeContext = null;
	Drawable background = null;
	
	FlashHost flashHost = null;
	/**
	 * Three parallel vectors, one event per index. setFlashHost replays them only when all three
	 * are non-null.
	 */
	Vector pendingEventNames = null;
	Vector pendingEventValues = null;
	Vector pendingEventArgs = null;
	
	/**
	 * Refresh background.
	 */
	@Override
	public final void onResourceChanged() {
		// Until this first fires, background is null, and the layouts built before then get a null
		// drawable.
		this.background = unnamed.ResourceManager.getInstance().getDrawable(10275);
	}

	private Handler handler;
	
	/**
	 * Construct method.
	 */
	public PluginController(String pluginName, Vector initArgs, Vector initArgTypes, Context context, Handler handler, Context themeContext) {
		unnamed.ResourceManager.getInstance().registerListener(this);
		this.handler = handler;
		this.pluginName = pluginName;
		this.initArgs = initArgs;
		this.initArgTypes = initArgTypes;
		this.context = context;
		this.themeContext = themeContext;
		this.layout = new PluginLayout(this.context);
		// register returns the current night mode, so the first layout is inflated in the matching
		// theme.
		this.nightMode = PluginRegistry.register(this);
		this.showNeedDownload();
	}

	/**
	 * Update controller state according to current download progress.
	 */
	@Override
	public final void setProgress(int progress) {
		// View changes are posted to the handler, so they run on the handler's thread and not on
		// the caller's.
		ProgressRunnable progressRunnable = new ProgressRunnable(this);
		progressRunnable.progress = progress;
		this.handler.post(progressRunnable);
	}

	
	final void showConfirmCancel(View view) {
		AlertDialogBuilder dialog;
		if(this.themeContext== null) {
			dialog = new AlertDialogBuilder(this.context);
		}
		else {
			dialog = new AlertDialogBuilder(this.themeContext);
		}
		dialog.setTitle(unnamed.ResourceManager.getInstance().getString(427));
		dialog.setCancelable(false);
		dialog.setMessage(unnamed.ResourceManager.getInstance().getString(422));
		// The positive button detaches the given view's listener through ViewDismissListener; the
		// negative button uses label 421 and a DismissCancelListener.
		dialog.setPositiveButton(587, new ViewDismissListener().setView(view));
		dialog.setNegativeButton(421, new DismissCancelListener());
		dialog.show();
	}

	@Override
	public final void setFlashHost(Class pluginClass, Method initMethod, Method getWindowMethod, Method onEventMethod) {
		// Queued events go straight to the new FlashHost, in order, before the view is shown; the
		// vectors are then dropped.
		this.flashHost = new FlashHost(this, pluginClass, initMethod, getWindowMethod, onEventMethod);
		if(this.pendingEventNames!= null && this.pendingEventValues!= null && this.pendingEventArgs!= null) {
			int size = this.pendingEventNames.size();
			for(int i = 0; i< size; i++) {
				String eventName = (String)this.pendingEventNames.get(i);
				Object value = this.pendingEventValues.get(i);
				Object context = this.pendingEventArgs.get(i);
				this.flashHost.onEvent(eventName, value, context);
			}
			this.pendingEventNames.clear();
			this.pendingEventValues.clear();
			this.pendingEventArgs.clear();
			this.pendingEventNames = null;
			this.pendingEventValues = null;
			this.pendingEventArgs = null;
		}
		// Showing the plugin view goes through the handler, like setProgress.
		ShowViewRunnable showRunnable = new ShowViewRunnable(this);
		this.handler.post(showRunnable);
	}

	
	public final void postEvent(String eventName, Object value) {
		// The event is posted to the handler as an EventRunnable, not delivered here.
		EventRunnable eventRunnable = new EventRunnable(this);
		eventRunnable.eventName = eventName;
		eventRunnable.value = value;
		this.handler.post(eventRunnable);
	}

	public final PluginLayout getLayout() {
		return this.layout;
	}

	public final String getPluginName() {
		return this.pluginName;
	}

	public final void onNightModeOn() {
		this.nightMode = true;
		this.refreshView();
	}

	public final void onNightModeOff() {
		this.nightMode = false;
		this.refreshView();
	}
	
	private void refreshView() {
		this.layout.setBackgroundDrawable(this.background);
		// State 3 is not re-inflated: the plugin learns of the new mode through a NIGHTMODE event
		// instead. Case 4 rebuilds the downloading layout but wires the button to
		// ConfirmDownloadListener.
		switch(this.state) {
		case 0:
			this.showNeedDownload();
			break;
		case 1:
			this.showDownloading();
			break;
		case 2:
			this.showDownloadFailed();
			break;
		case 3:
			this.postEvent("NIGHTMODE", Boolean.valueOf(this.nightMode));
			break;
        case 4:
            this.state = 4;
            this.layout.removeAllViews();
            this.layout.setBackgroundDrawable(this.background);
            PluginLayout.inflate(this.context, this.nightMode?com.uc.browser.tr.R.layout.plugin_downloading_night:com.uc.browser.tr.R.layout.plugin_downloading_day, this.layout);
            TextView textView = (TextView)this.layout.findViewById(com.uc.browser.tr.R.id.plugin_tv);
            textView.setText(unnamed.ResourceManager.getInstance().getString(424));
            Button button = (Button)this.layout.findViewById(com.uc.browser.tr.R.id.plugin_btn);
            button.setText(unnamed.ResourceManager.getInstance().getString(421));
            button.setOnClickListener(new ConfirmDownloadListener(this));
            break;
		}
	}
	
	private void showNeedDownload() {
		// Each show method sets state first, then clears and re-inflates the layout for the
		// current mode. refreshView relies on that state to rebuild the same screen.
		this.state = 0;
		this.layout.removeAllViews();
		this.layout.setBackgroundDrawable(this.background);
		PluginLayout.inflate(this.context, this.nightMode?com.uc.browser.tr.R.layout.plugin_needdownload_night:com.uc.browser.tr.R.layout.plugin_needdownload_day, this.layout);
		TextView textView = (TextView)this.layout.findViewById(com.uc.browser.tr.R.id.plugin_tv);
		textView.setText(unnamed.ResourceManager.getInstance().getString(425));
		Button button = (Button)this.layout.findViewById(com.uc.browser.tr.R.id.plugin_btn);
		button.setText(unnamed.ResourceManager.getInstance().getString(420));
		button.setOnClickListener(new StartDownloadListener(this));

	}


	final void showDownloadFailed() {
		// The retry button goes to RetryDownloadListener.
		this.state = 2;
		this.layout.removeAllViews();
		this.layout.setBackgroundDrawable(this.background);
		PluginLayout.inflate(this.context, this.nightMode?com.uc.browser.tr.R.layout.plugin_downloadfail_night:com.uc.browser.tr.R.layout.plugin_downloadfail_day, this.layout);
		TextView textView = (TextView)this.layout.findViewById(com.uc.browser.tr.R.id.plugin_tv);
		textView.setText(unnamed.ResourceManager.getInstance().getString(423));
		Button button = (Button)this.layout.findViewById(com.uc.browser.tr.R.id.plugin_btn);
		button.setText(unnamed.ResourceManager.getInstance().getString(426));
		button.setOnClickListener(new RetryDownloadListener(this));
	}
	
	final void showDownloading() {
		// The button here opens the cancel flow through ShowCancelDialogListener.
		this.state = 1;
		this.layout.removeAllViews();
		this.layout.setBackgroundDrawable(this.background);
		PluginLayout.inflate(this.context, this.nightMode?com.uc.browser.tr.R.layout.plugin_downloading_night:com.uc.browser.tr.R.layout.plugin_downloading_day, this.layout);
		TextView textView = (TextView)this.layout.findViewById(com.uc.browser.tr.R.id.plugin_tv);
		textView.setText(unnamed.ResourceManager.getInstance().getString(424));
		Button button = (Button)this.layout.findViewById(com.uc.browser.tr.R.id.plugin_btn);
		button.setText(unnamed.ResourceManager.getInstance().getString(421));
		button.setOnClickListener(new ShowCancelDialogListener(this));
	}
}
