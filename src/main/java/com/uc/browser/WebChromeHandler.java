/*
 * Chrome client for a window's WebView that turns WebView events into window calls and
 * BrowserController messages. Progress updates move the window through its loading phases, and at
 * 100 they record history and finish the load, unless WebViewBridge.setIndex has set
 * progressPhaseSaved to 2. It keeps one fullscreen custom view at a time and swallows alerts that
 * carry a player marker. It also denies geolocation and opens a content chooser whose callback is
 * stored on the controller.
 */
package com.uc.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import unnamed.FullscreenSiteList;
import unnamed.IntentHelper;
import unnamed.MessageCodes;
import unnamed.ResourceManager;
import unnamed.StringUtils;
import unnamed.UserHistory;

public final class WebChromeHandler extends WebChromeClient {
    /**
     * Callback of the custom view now shown; non-null means one is active, and onHideCustomView
     * clears it.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
	private WindowUCWeb window;
    
    public WebChromeHandler(WindowUCWeb window) {
		this.window = window;
	}

	@Override
	public final View getVideoLoadingProgressView() {
		super.getVideoLoadingProgressView();
		return window.getVideoLoadingView();
	}

	@Override
	public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		return super.onConsoleMessage(consoleMessage);
	}

	@Override
	public final boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
		if (BrowserController.getInstance() != null) {
			// The result message goes to the controller to fill in, and true is returned even when
			// no controller exists.
			BrowserController.postMessageWithValue(MessageCodes.CREATE_WINDOW, resultMsg);
		}
		return true;
	}

	@Override
	public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		// Geolocation is denied for this origin and the choice is not retained, so the prompt can
		// return.
		callback.invoke(origin, false, false);
		super.onGeolocationPermissionsShowPrompt(origin, callback);
	}

	@Override
	public final void onHideCustomView() {
		super.onHideCustomView();
		if (customViewCallback != null) {
			customViewCallback.onCustomViewHidden();
			customViewCallback = null;
		}
		WindowUCWeb.exitFullScreen();
		window.hideCustomView();
		BrowserController.getExtra(MessageCodes.HIDE_CUSTOM_VIEW);
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// A marked alert is cancelled, not shown. "a#uc_js_player#b" splits to ["a","b"] and seeds
		// "a" with player name "b". "a#uc_js_player#" gives ["a"], because split drops trailing
		// empty parts, so the name is "". Three or more parts seed nothing but are still
		// swallowed.
		if (StringUtils.isNotEmpty(message) && message.contains("#uc_js_player#")) {
			result.cancel();
			String[] playerInfo = message.split("#uc_js_player#");
			if (playerInfo.length <= 2 && playerInfo.length > 0) {
				String playerName = playerInfo.length == 2 ? playerInfo[1] : "";
				window.playerSeedUrl(playerInfo[0], playerName);
			}
			return true;
		}
		return super.onJsAlert(view, url, message, result);
	}

	@Override
	public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
		return super.onJsBeforeUnload(view, url, message, result);
	}

	@Override
	public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		return super.onJsConfirm(view, url, message, result);
	}

	@Override
	public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// A phase of 2 means WebViewBridge.setIndex is driving progress, so WebView progress is
		// ignored.
		if (this.window.progressPhaseSaved != 2) {
			this.window.progressPhaseSaved = 1;
			// Past 20% the zoom view is treated as attached and the window marks a pending state.
			if (newProgress > 20) {
				this.window.onViewAttached(this.window.zoomView, false);
				this.window.hasPendingState = true;
			}
			// Values 69 to 79 and 99 fall in none of these ranges and change no phase.
			if (newProgress >= 0 && newProgress < 59) {
				this.window.startProgressLoading();
			} else if (59 <= newProgress && newProgress < 69) {
				this.window.startProgressFinish();
			} else if (80 <= newProgress && newProgress < 99) {
				this.window.startProgressIo();
			} else if (100 == newProgress) {
				// History is recorded only when pageLoaded is set; onPageDone, the loadState reset
				// and finishMainLoad run either way.
				if (this.window.pageLoaded) {
					UserHistory.getInstance().recordVisit(view.getTitle(), view.getUrl(), view.getFavicon());
				}
				this.window.onPageDone(this.window.zoomView);
				this.window.zoomView.loadState = 0;
				this.window.finishMainLoad();
			}
		}
	}

	@Override
	public final void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// A title is acted on only while a reload is pending, and the first one clears the flag,
		// so later titles are ignored until it is set again.
		if (window.isReloadPending()) {
			window.clearReloadPending();
			window.updateTitle(title);
			if (true == window.active && BrowserController.getInstance() != null) {
				if (window.zoomView != null) {
					BrowserController.postMessageWithValue(MessageCodes.UPDATE_URL, (Object) window.zoomView.getUrl());
				}
			}
		}
	}

	@Override
	public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		super.onShowCustomView(view, callback);
		window.prepareCustomView();
		window.chromeClient = this;
		if (customViewCallback != null) {
			// One custom view at a time: the new one is hidden at once.
			callback.onCustomViewHidden();
		} else {
			customViewCallback = callback;
			// The controller shows the view when the URL is on the fullscreen site list or
			// handleCustomView returns false. Because of the short-circuit, handleCustomView is
			// not called for listed sites.
			if ((FullscreenSiteList.getInstance().contains(window.getCurrentUrl()) || window.handleCustomView(view) == false) && BrowserController.getInstance() != null) {
				BrowserController.getMessageData(MessageCodes.SHOW_CUSTOM_VIEW, view);
			}
		}
	}
	
	public final void openFileChooser(ValueCallback valueCallback) {
		if (BrowserController.getInstance() != null) {
			BrowserController browserController = BrowserController.getInstance();
			if (valueCallback != null) {
				// The callback is stored on the controller before the chooser launches; with no
				// controller or a null callback, no chooser opens.
				browserController.fileCallback = valueCallback;
				Intent intent = new Intent("android.intent.action.GET_CONTENT"); 
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");  
				Intent chooser = Intent.createChooser(intent, ResourceManager.getInstance().getString(273));
				IntentHelper.launch(browserController.browserActivity, chooser);
			}
		}
	}
	
	/**
	 * What the platform's WebView calls for a file field (the openFileChooser forms are no longer
	 * called for this target): the same chooser, its file handed back as a one-element array.
	 */
	@Override
	public final boolean onShowFileChooser(WebView webView, final ValueCallback<android.net.Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		openFileChooser(new ValueCallback<android.net.Uri>() {
			@Override
			public void onReceiveValue(android.net.Uri uri) {
				filePathCallback.onReceiveValue(uri == null ? null : new android.net.Uri[] {uri});
			}
		});
		// True tells the WebView that the callback will be answered; with no controller the
		// chooser never opened, so false is returned.
		return BrowserController.getInstance() != null;
	}

	public final void openFileChooser(ValueCallback valueCallback, String type) {
		openFileChooser(valueCallback);
	}
	
	@Override
	public final void openFileChooser(ValueCallback valueCallback, String type, String capture) {
		openFileChooser(valueCallback);
	}
}
