/*
 * Hosts one browser tab as a FrameLayout whose page view is a start-page WidgetCenter, a JUC
 * engine view or a WebView-based zoom view, and routes loading, history, scrolling, keys and touch
 * to whichever is current. navigateTo resets the running load, records the page being left in the
 * inner navigationHistory, releases engines that no history entry still needs, then picks an
 * engine for the request from settings, site lists and the sticky webkitForce flag. currentView is
 * the shown view and pendingView the engine most recently asked to load. Both feed
 * navigationHistory, whose entries of view type and engine history index let goBack and goForward
 * cross between engines. Progress is simulated: a phase from 101 to 104 is set as loading
 * advances, and each updateProgress call moves the bar toward that phase's cap. Load and toolbar
 * changes are reported to the BrowserController singleton as messages, while view attachment,
 * title and scroll updates are posted to a static Handler.
 */
package com.uc.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.uc.bordcast.CardFactory;
import com.uc.browser.homepage.view.WidgetCenter;
import com.uc.browser.mediaplayer.MediaPlayerLauncher;
import com.uc.browser.mediaplayer.VideoInfoRegistry;
import com.uc.browser.tr.R;

import java.io.File;
import java.lang.reflect.Field;

import unnamed.BrowserBridge;
import unnamed.ListViewHelper;
import unnamed.MessageCodes;
import unnamed.StringUtils;
import unnamed.Connectivity;
import unnamed.UrlParser;
import unnamed.EngineCore;
import unnamed.PluginHost;
import unnamed.ResourceManager;
import unnamed.AlertDialogBuilder;
import unnamed.IdGenerator;
import unnamed.DisplayState;
import unnamed.LocalPages;
import unnamed.SettingsManager;
import unnamed.SiteLists;
import unnamed.StatsLogger;

public class WindowUCWeb extends FrameLayout implements WebViewTouchListener {
	public static boolean enabled = false;
	/**
	 * Shared by every window. playerSeedUrl sets it so that only one video hand-off runs, and it
	 * stays set until onPageLoaded clears it on the next finished or stopped load.
	 */
	static boolean mediaRequestActive = false;
	/**
	 * Both dimensions are -1, which FrameLayout.LayoutParams reads as MATCH_PARENT; this one
	 * instance is reused for every page view that attachCurrentView adds.
	 */
	public static final FrameLayout.LayoutParams matchParentParams = new FrameLayout.LayoutParams(-1, -1);
	/**
	 * Created when the class is initialized, so posted tasks run on the looper of that thread;
	 * every postOnUi call from any window goes through it.
	 */
	private static Handler uiHandler = new Handler();
	/**
	 * Only the active window sends title, toolbar and URL messages while loading; activate and
	 * deactivate flip it.
	 */
	boolean active;
    AudioManager.OnAudioFocusChangeListener audioFocusListener;
	private WidgetCenter widgetCenter;
	WebViewJUC jucView;
	WebViewZoom zoomView;
	/**
	 * Compared by identity against widgetCenter, jucView and zoomView to tell which of the three
	 * is showing; it is null before the first page.
	 */
	WebViewController currentView;
	private String currentUrl;
	/**
	 * The engine last asked to load a page, which may not be shown yet; navigationHistory prefers
	 * it over currentView when recording the newest page.
	 */
	private WebViewController pendingView;

	WebWindowListener callBack;
	View loadingView;
	boolean hasPendingState, suspended, pageLoaded, timersPaused, sslHandled;
	/**
	 * Value 1 makes navigateTo skip engine selection for links that come from a page, so they keep
	 * loading in webkit; 0 lets selection run again.
	 */
	private byte webkitForce;
	private int windowType;
	private boolean forwardButtonFlag;
	private String callBackAction;
	/**
	 * -1 means unset; setCallBackAction stores 3, and clearWindowData may reset it to -1.
	 */
	private byte thirdWinSign;
	String pendingUrl;
	private boolean reloadPending;
	/**
	 * Start point of the current touch, used for swipe detection; it is -1 after a swipe or a
	 * cancel.
	 */
	private int touchStartX;
	private int touchStartY;
	private long touchStartTime;
	/**
	 * Counts calls to invalidateCounted for the whole life of the window.
	 */
	private int invalidateCount;
	
	/**
	 * Set by a page view through setCancelBackOrForwardFlag and cleared on every ACTION_DOWN;
	 * while it is true a swipe does not navigate.
	 */
	private boolean cancelBackOrForward; 
	
	public WindowUCWeb(Context context) {
		this(context, null);
	}
	
	public WindowUCWeb(Context context, AttributeSet attrs) {
		super(context, attrs);
		active = false;
		webkitForce = 0;
		windowType = 0;
		touchStartX = -1;
		touchStartY = -1;
		touchStartTime = 0L;
		// The history is an inner class bound to this window, since it reads pendingView,
		// currentView and the three views.
		this.navigationHistory = new navigationHistory();
		suspended = false;
		forwardButtonFlag = false;
		timersPaused = false;
		pageLoaded = false;
		this.reloadPending = false;
		sslHandled = false;
		pictureState = -1;
		sslDialogShowing = false;
		// The clients and the callback are built once per window and handed to every zoom or JUC
		// view created later; releaseAll sets them to null.
		this.webViewClient = new ZoomWebViewClient(this);
		this.audioFocusListener = null;
		this.chromeClient = new WebChromeHandler((this));
		this.webViewCallback = new WebViewBridge(this);
		// Phases of -1 with zero progress are the idle state, which resetProgress also restores.
		progressPhaseSaved = -1;
		progressPhase = -1;
		progress = 0.0F;
		progressStep = 0.0F;
		thirdWinSign = -1;
		callBackAction = null;
		this.cancelBackOrForward = false; 
	}
	
	public static void clearPageState() {
		BrowserController browser = BrowserController.getInstance();
		browser.clearPageState();
	}
	
	/**
	 * The controller must be a View. It is detached first because a View can have only one parent,
	 * and addView rejects a child that still has one.
	 */
	public static void removeFromParent(WebViewController view) {
		View webView = (View) view;
		ViewGroup parent = (ViewGroup) (webView.getParent());
		if (parent != null) {
			parent.removeView(webView);
		}
	}
	
	private static void postOnUi(Runnable runnable) {
		uiHandler.post(runnable);
	}
	
	/**
	 * Runs when a zoom page finishes, and also from stopLoading with isBlank true, which performs
	 * only the timer and cookie steps.
	 */
	final void onPageLoaded(WebView view, String url, Boolean isBlank) {
		BrowserController browser = BrowserController.getInstance();
		mediaRequestActive = false;
		// shouldPauseTimers only acts while timersPaused is false, so the flag is cleared first.
		// If BrowserController is paused, a current zoom view's timers are paused again and the
		// controller is told.
		if (timersPaused) {
			timersPaused = false;
			if (shouldPauseTimers() && browser != null) {
				browser.onTimersPaused();
			}
		}
		
		// Cookie sync failures, such as CookieSyncManager not yet being created, are ignored so
		// the rest of the handling still runs.
		try {
			CookieSyncManager.getInstance().sync();
		} catch (Exception ignored) {
		}
		
		// isBlank is unboxed here, so a null argument would throw. A page whose URL
		// VideoInfoRegistry supports is replaced by the player page in the same view.
		if (!isBlank) {
			if (VideoInfoRegistry.getInstance().supportsApollo(url)) {
				view.loadUrl(PlayerPageProvider.getInstance().getPageUrl());
			}
		}
	}

	/**
	 * useChinse picks the alternate user agent; navigateTo passes true for whitelisted sites.
	 */
	private void loadInWebView(WebViewRequest request, boolean useChinse) {
		// Progress starts before the zoom view exists, since beginLoading does not touch zoomView.
		startZoomLoad();
		String loadUrl = request.getUrl();
		if (request.hasFlag(WebViewRequest.FLAG_LOCAL)) {
			// Local pages get the local prefix and no toast below; other URLs toast the first part
			// that UrlParser.split returns.
			loadUrl = LocalPages.getLocalUrlPrefix() + request.getUrl();
		}

		if (!request.hasFlag(WebViewRequest.FLAG_LOCAL)) {
			BrowserBridge.showToast(UrlParser.split(loadUrl)[0]);
		}

		StatsLogger.increment(1, StatsLogger.WEBKIT_LOAD);

		// Must run before the settings calls, because navigateTo may have destroyed and nulled the
		// zoom view.
		ensureZoomView();
		if (useChinse) {
			zoomView.getSettings().setUserAgentString(IdGenerator.getAlternateUserAgent());
		} else {
			zoomView.getSettings().setUserAgentString(
					IdGenerator.getDefaultUserAgent());
		}
		zoomView.getSettings().setJavaScriptEnabled(
				SettingsManager.getInstance().isJavaScriptEnabled());
		
		String expanded = BrowserBridge.getInstance().expandParams(loadUrl);

		if (active) {
			BrowserController.getInstance().prepareWebkitLoad();
		}
		ActivityBrowser.getInstance().registerForContextMenu(zoomView);
		String cached = WebViewRequest.prepareUrl(expanded);
		// Form data is stored only outside privacy mode.
		zoomView.setFormStoreMethod(!BrowserBridge.isPrivacyMode());
		if (active && BrowserController.getInstance() != null) {
			BrowserController.getInstance().sendMessageWithObject(MessageCodes.URL_LOADING,
					(Object) cached);
		}
		// Set before loadPage so navigationHistory sees the zoom view as the newest page's engine
		// even before it becomes current.
		pendingView = zoomView;
		zoomView.loadPage(cached);
	}

	private void loadInJuc(WebViewRequest request) {
		if (active) {
			// The title string is only shown for the active window.
			ActivityBrowser.getInstance().setTitle(
					ResourceManager.getInstance().getString(408));
		}
		// The JUC view is created once and reused; page state is cleared only when it is first
		// created.
		if (jucView == null) {
			jucView = new WebViewJUC(getContext(), webViewCallback);
			jucView.setWebableListener(this);
			clearPageState();
			ActivityBrowser.getInstance().registerForContextMenu(jucView);
			jucView.setOnLongClickListener(ActivityBrowser.getInstance());
			if (active) {
				setCurrentJUCWindow();
			}
		}
		// As in loadInWebView, this records which engine holds the newest page before the load
		// starts.
		this.pendingView = jucView;
		jucView.load(request);
		StatsLogger.increment(1, StatsLogger.JUC_LOAD);
	}

	private void switchCurrentView(WebViewController targetView,
			boolean needSwitchView) {
		// A null target, or the view that is already current, changes nothing, including the
		// title.
		if (currentView != targetView && targetView != null) {
			currentView = targetView;
			// The actual attach is posted to the UI handler, and only when the window has a
			// parent; otherwise currentView changes but no view is added yet.
			if (needSwitchView) {
				postOnUi(new AttachViewTask(this));
			}
			updateTitle(getDisplayTitle());
		}
	}

	private void setReloadPending(boolean reloadPending) {
		this.reloadPending = reloadPending;
		if (active && BrowserController.getInstance() != null) {
			BrowserController.getInstance().sendMessage(MessageCodes.UPDATE_TOOLBAR);
		}
		// Only the zoom view shows its own loading indicator; the toolbar learns of the change
		// through UPDATE_TOOLBAR.
		if (isZoomActive()) {
			zoomView.setLoading(this.reloadPending);
		}
	}

	void playerSeedUrl(String url, String title) {
		// A second video found before the next page finishes is ignored, whatever its URL.
		if (mediaRequestActive) {
			return;
		}
		mediaRequestActive = true;
		BrowserController b = BrowserController.getInstance();
		// The choice between downloading and playing is made from the page URL, not the video URL.
		if (b.shouldDownloadVideo(this.getCurrentUrl())) {
			// Slots 0 to 3 and 7 are filled with the video URL, page URL, cookie, title and a
			// user-agent header line; the other slots stay null.
			String[] data = new String[11];
			data[0] = url;
			data[1] = this.getCurrentUrl();

			CookieSyncManager.createInstance(CardFactory.appContext);
			
			// The video URL's cookie is preferred; an empty or missing one falls back to the
			// page's cookie.
			data[2] = CookieManager.getInstance().getCookie(url);
			if (data[2] == null || data[2].length() == 0) {
				data[2] = CookieManager.getInstance().getCookie(
						this.getCurrentUrl());
			}

			// Only an extension after the first character is dropped, then the name is trimmed and
			// inner spaces become underscores. Example: "my clip.mp4" gives "my_clip".
			int index = title.lastIndexOf(".");
			if (index > 0) {
				title = title.substring(0, index);
			}
			title = title.trim();
			title = title.replaceAll(" ", "_");
			// A title that is empty after trimming becomes "unknown".
			data[3] = StringUtils.isEmpty(title) ? "unknown" : title;
			data[7] = "user-agent:" + this.getUserAgent();
			StatsLogger.logEvent("v38");

			EngineCore.getInstance();
			EngineCore.addTask(data, 1, (byte) 0, 3);
		} else {
			// Otherwise the player gets the video URL with the page title rather than the
			// cleaned-up title.
			MediaPlayerLauncher.playWithReferrer(url, getDisplayTitle());
			StatsLogger.logEvent("v27");
		}
	}

	final void setProgressState(int state) {
		if (state != progressPhase) {
			progressPhase = state;
		}
	}

	void startProgressStart() {
		// Phase 101 is the slow opening ramp of updateProgress, capped at 79.
		this.setProgressState(101);
		BrowserController.getInstance().sendMessage(MessageCodes.PROGRESS_STARTED);
	}

	void finishMainLoad() {
		this.setProgressState(104);
		// The hide is delayed 500 ms so the full bar is seen; beginLoading removes this message if
		// a new load starts first.
		BrowserController.getInstance().sendMessageDelayed(MessageCodes.HIDE_PROGRESS_BAR, 500L);
	}

	void completeLoadingProgress() {
		// The phase is set before the wait so the bar can reach 100 in the meantime.
		this.setProgressState(104);
		StringUtils.sleep(500L);
		// Only reset if no new load started while waiting
		if (this.progressPhase == 104) {
			BrowserController.getInstance().sendMessage(MessageCodes.PROGRESS_STOPPED);
			resetProgress();
		}
	}

	void startProgressLoading() {
		// Phase 102 eases up to 10 and then creeps by 0.1 per tick, still capped at 79.
		this.setProgressState(102);
	}

	/**
	 * Late loading (webkit 80-98, engine I/O): the finishing phase, so the bar is not capped at 79.
	 */
	void startProgressIo() {
		this.setProgressState(103);
	}

	void clearReloadPending() {
		setReloadPending(false);
	}

	/**
	 * The engine reports the size of its page view.
	 */
	final void postMessage(int what, int width, int unused, int height) {
		// Only width and height are used; what and the third argument are ignored.
		BrowserBridge.setPageViewSize(width, height);
	}

	/**
	 * Custom video view closed: audio focus is given back and the app's own screen mode restored.
	 */
	void hideCustomView() {
		// The listener exists only if prepareCustomView ran on API 8 or later; nulling it makes a
		// second call do nothing.
		if (audioFocusListener != null) {
			((AudioManager) ActivityBrowser.getInstance().getBaseContext().getSystemService("audio"))
					.abandonAudioFocus(audioFocusListener);
			audioFocusListener = null;
		}
	}

	static void exitFullScreen() {
		// Before the activity exists there is no window to restyle, so nothing happens.
		if (ActivityBrowser.getInstance() != null) {
			ActivityBrowser.applyFullscreen(ActivityBrowser.getInstance().getWindow());
		}
	}

	void prepareCustomView() {
		// The audio focus APIs exist only from API level 8; 3 and 1 are AudioManager.STREAM_MUSIC
		// and AUDIOFOCUS_GAIN.
		if (Build.VERSION.SDK_INT >= 8) {
			AudioManager audioManager = (AudioManager) ActivityBrowser.getInstance()
					.getBaseContext().getSystemService("audio");
			audioFocusListener = new AudioFocusListener();
			audioManager.requestAudioFocus(audioFocusListener, 3, 1);
		}
	}

	View getVideoLoadingView() {
		// Inflated on first use, and the same view is returned afterwards.
		if (loadingView == null) {
			loadingView = LayoutInflater.from(getContext()).inflate(
					R.layout.html5_video_loading_progress, null);
		}
		return loadingView;
	}
	
	/**
	 * True when BrowserController is paused and this window has not paused its timers yet. timersPaused
	 * itself is not set here.
	 */
	public final boolean shouldPauseTimers() {
		if (BrowserController.getInstance() != null && BrowserController.getInstance().isPaused()) {
			if (!this.timersPaused) {
				// Timers are paused only when the zoom view is current, but true is returned for
				// any current view.
				if (this.currentView != null && this.currentView == zoomView) {
					zoomView.pauseTimers();
				}
				return true;
			}
		}
		return false;
	}

	public final void pauseZoomView() {
		// Pause and resume act only on a current zoom view; the JUC view and the start page are
		// left alone.
		if (this.currentView != null && this.currentView == zoomView) {
			this.zoomView.pauseView();
		}
	}

	public final void resumeZoomView() {
		if (this.currentView != null && this.currentView == zoomView) {
			this.zoomView.resumeView();
		}
	}

	public final void resetLoadState() {
		// Stopping comes first to end any load; then the bar, the reload flag and the title are
		// reset, and the controller receives PROGRESS_STOPPED.
		stopLoading();
		resetProgress();
		setReloadPending(false);
		if (this.callBack != null) {
			this.callBack.onWindowTitle(this, this.getDisplayTitle());
		}
		BrowserController.getInstance().sendMessage(MessageCodes.PROGRESS_STOPPED);
	}

	public final void stopLoading() {
		this.setReloadPending(false);
		// The engine asked to load is stopped in preference to the shown one, because a load may
		// be running in a view that is not yet current.
		if (this.pendingView != null) {
			this.pendingView.stopLoading();
			if (isZoomActive()) {
				onPageLoaded(zoomView, zoomView.getUrl(), true);
			}
		} else if (this.currentView != null) {
			this.currentView.stopLoading();
			if (isZoomActive()) {
				onPageLoaded(zoomView, zoomView.getUrl(), true);
			}
		}
	}

	public final void reloadCurrent() {
		try {
			resetLoadState();
			// The start page is never reloaded; only the reset above applies to it.
			if (this.currentView != this.widgetCenter) {
				if (this.currentView == this.jucView) {
					// The reload flag is raised only if the JUC view reports that it started a
					// reload.
					boolean b = this.jucView.reloadPage();
					if (b)
						setReloadPending(true);
				} else {
					// The zoom path starts progress itself before calling reload.
					startZoomLoad();
					this.zoomView.reload();
				}
			}
		} catch (Exception ignored) {
		}
	}

	public final void cleanupJuc() {
		if (jucView != null) {
			jucView.cleanup();
		}
	}

	public final void clearWindowData() {
		// hasNoForwardHistory is false here whenever going back is possible, so a set third-window
		// sign is reset only when the window can go back.
		if (true == hasThirdWinSign() && !hasNoForwardHistory()) {
			setSignUCThirdWin((byte) -1);
		}
		navigationHistory.clear();
		if (this.zoomView != null) {
			WebViewZoom view = this.zoomView;
			// clearCache(true) also removes the zoom view's cached files on disk.
			view.clearCache(true);
			view.clearHistory();
		}
		if (this.jucView != null) {
			BrowserBridge.getInstance().clearCache();
		}
		// The engine not currently shown is destroyed and dropped, since the cleared history no
		// longer refers to it.
		if (currentView == this.jucView && this.zoomView != null) {
			this.zoomView.destroy();
			this.zoomView = null;
		}
		if (currentView == this.zoomView && this.jucView != null) {
			this.jucView.release();
			this.jucView = null;
		}
		if (BrowserController.getInstance() != null) {
			BrowserController.getInstance().sendMessage(MessageCodes.UPDATE_TOOLBAR);
		}
	}

	public final void zoomIn() {
		if (zoomView == currentView) {
			zoomView.zoomIn();
		}
	}

	public final void zoomOut() {
		if (zoomView == currentView) {
			zoomView.zoomOut();
		}
	}

	/**
	 * Pulls the video URI out of a full-screen video view by reading private fields through
	 * reflection. Any missing field or class mismatch ends in the catch and returns false.
	 */
	boolean handleCustomView(View video) {
		Field sourceField;
		Uri videoUri = null;
		if (video == null) {
			return false;
		}
		try {
			View videoView = null;
			try {
				videoView = findVideoView(video);
			} catch (Exception ignored) {
			}
			if (videoView == null) {
				return false;
			}
			if (videoView instanceof VideoView) {
				// A plain VideoView keeps its source in the private mUri field.
				sourceField = videoView.getClass().getDeclaredField("mUri");
				sourceField.setAccessible(true);
				videoUri = (Uri) sourceField.get(videoView);
			} else if ("android.webkit.HTML5VideoFullScreen$VideoSurfaceView"
					.equals(videoView.getClass().getName())) {
				// this$0 is the synthetic reference to the enclosing instance, whose superclass
				// holds mUri; each class name must match getName exactly.
				sourceField = videoView.getClass()
						.getDeclaredField("this$0");
				sourceField.setAccessible(true);
				Object fullScreen = sourceField.get(videoView);
				sourceField = fullScreen.getClass().getSuperclass()
						.getDeclaredField("mUri");
				sourceField.setAccessible(true);
				videoUri = (Uri) sourceField.get(fullScreen);
			} else if ("android.webkit.HTML5VideoFullscreen$VideoTextureView"
					.equals(videoView.getClass().getName())) {
				// The texture-view variant reaches the URI through a chain: the enclosing
				// instance, mFullscreenProxy, mVideoPlayer, mHTML5VideoView, then mUri.
				sourceField = videoView.getClass()
						.getDeclaredField("this$0");
				sourceField.setAccessible(true);
				Object target = sourceField.get(videoView);

				sourceField = target.getClass()
						.getDeclaredField("mFullscreenProxy");
				sourceField.setAccessible(true);
				target = sourceField.get(target);
				sourceField = target.getClass().getDeclaredField(
						"mVideoPlayer");
				sourceField.setAccessible(true);
				target = sourceField.get(target);
				sourceField = target.getClass().getDeclaredField(
						"mHTML5VideoView");
				sourceField.setAccessible(true);
				target = sourceField.get(target);
				sourceField = target.getClass().getDeclaredField("mUri");
				sourceField.setAccessible(true);
				videoUri = (Uri) sourceField.get(target);
			}
			// Only a found URI is handed on, and playerSeedUrl may still drop it while another
			// video request is active.
			if (videoUri != null) {
				playerSeedUrl(videoUri.toString(), getDisplayTitle());
				return true;
			}
		} catch (Exception ignored) {
		}
		return false;
	}

	private boolean isStartPage() {
		// Any page under the local prefix counts, not just the start page itself.
		return currentView != null
				&& currentView.getUrl() != null
				&& currentView.getUrl().startsWith(LocalPages.getLocalUrlPrefix());
	}

	private void beginLoading() {
		// A hide message left over from an earlier finishMainLoad is cancelled so the new load
		// keeps its bar.
		BrowserController.getInstance().removeMessages(MessageCodes.HIDE_PROGRESS_BAR);
		this.setReloadPending(true);
		this.setProgressState(101);
		BrowserController.getInstance().sendMessage(MessageCodes.SHOW_PROGRESS_BAR);
	}

	final void resetProgress() {
		// Phase -1 matches no case in updateProgress, so the bar stays at 0 until a phase is set
		// again.
		this.progressPhase = -1;
		this.progress = 0.0F;
		this.progressPhaseSaved = -1;
		this.progressStep = 0.0F;
	}

	private View findVideoView(View view) {
		View videoView = null;
		if (view != null) {
			// The given view is tested before its children, and children are tried in index order,
			// so the first depth-first match wins.
			if (view instanceof VideoView
					|| "android.webkit.HTML5VideoFullScreen$VideoSurfaceView"
							.equals(view.getClass().getName())
					|| "android.webkit.HTML5VideoFullscreen$VideoTextureView"
							.equals(view.getClass().getName()))
				return view;
			if (view instanceof ViewGroup)
				try {
					ViewGroup group = (ViewGroup) view;
					int count = group.getChildCount();
					for (int i = 0; i < count; i++) {
						videoView = findVideoView(group.getChildAt(i));
						if (videoView != null)
							return videoView;
					}
				} catch (Exception ignored) {
				}
		}
		return videoView;
	}

	private void ensureZoomView() {
		if (this.zoomView == null) {
			// The clients and listeners are attached only when the view is created; a reused zoom
			// view keeps the ones it has.
			zoomView = new WebViewZoom(getContext());
			zoomView.setWebViewClient(webViewClient);
			zoomView.setWebChromeClient(chromeClient);
			zoomView.setDownloadListener(BrowserController.getInstance());
			zoomView.setWebableListener(this);
			ActivityBrowser.getInstance().registerForContextMenu(zoomView);
			zoomView.setPictureListener(new PictureRefreshListener((this)));
			unnamed.ServiceModule.applyTo(zoomView);
		}
		// pictureState is reset on every call, including when the existing view is reused.
		this.pictureState = -1;
	}

	public final void deactivate() {
		this.active = false;
	}

	public final void activate() {
		// Activation also tells the JUC view, if there is one, that it belongs to the current
		// window.
		this.active = true;
		this.setCurrentJUCWindow();
	}

	public final float getProgress() {
		return this.progress;
	}

	private WebViewClient webViewClient;

	/**
	 * Phase of the simulated bar: -1 is idle, 101 to 103 are loading, and 104 is done;
	 * updateProgress reads it on each tick.
	 */
	int progressPhase;
	int pictureState;
	private float progress;
	int progressPhaseSaved;
	/**
	 * Per-tick increment used by phases 101 and 103.
	 */
	private float progressStep;

	navigationHistory navigationHistory;

	boolean sslDialogShowing;

	/**
	 * Advances the bar by one tick for the current phase; progress is a percentage from 0 to 100.
	 */
	public final void updateProgress() {
		switch (this.progressPhase) {
		case 101:
			// Phase 101 example from 0: the step becomes 0.01 and progress is lifted to 1, then
			// the next tick gives 1.02 with a step of 0.02. Progress grows by about 0.005 times
			// the tick count squared, reaching 59 after roughly 108 ticks.
			this.progressStep = Math.min(1.0F, this.progressStep + 0.01F);
			this.progress = Math.min(79.0F, this.progress + this.progressStep);
			if (this.progress >= 59.0F)
				this.progressStep = 0.05F;
			this.progress = Math.max(1.0F, this.progress);
			break;
		case 102:
			float val = Math.max(0.0F, this.progress);
			// Below 10 the gap to 10 shrinks by a fifth each tick: 0 gives 2.1, and 2.1 gives
			// 3.78. Above 10 only the 0.1 is added.
			if (val < 10.0F)
				val += 0.2F * (10.0F - val);
			this.progress = Math.min(79.0F, val + 0.1F);
			break;
		case 103:
			// The step is at least 0.2 and grows by 0.01 per tick, so a step of 0.05 left by phase
			// 101 becomes 0.2. The bar stops at 99 until phase 104.
			this.progressStep = Math.max(0.2F, this.progressStep + 0.01F);
			this.progress = Math.min(99.0F, this.progress + this.progressStep);
			break;
		case 104:
			this.progress = 100.0F;
			break;
		}
	}

	public final byte getJucState() {
		// Returns -1 whenever the JUC view is absent or not shown.
		if (jucView != null && currentView == jucView)
			return jucView.getJucState();
		return -1;
	}

	public final boolean hasThirdWinSign() {
		return thirdWinSign != -1;
	}

	public final byte getThirdWinSign() {
		return thirdWinSign;
	}

	public final boolean hasSavedHistory() {
		if (this.navigationHistory != null)
			return this.navigationHistory.hasEntries();
		return false;
	}

	public final String getCallBackAction() {

		return callBackAction;
	}

	public final boolean isTypeOne() {
		return this.windowType == 1;
	}

	/** A window whose first page has not reported yet has no page view to redraw. */
	public final void invalidateCurrent() {
		if (currentView != null) {
			currentView.postInvalidate();
		}
	}

	public final void startProgressFinish() {

		this.setProgressState(103);
	}

	public final int getCurrentOffset() {
		if (currentView != null) {
			return currentView.getScrollOffset();
		}
		return 0;
	}

	public final int getCurrentScrollY() {
		if (currentView != null) {
			if (currentView == this.jucView) {
				return jucView.getScrollPosition();
			} else if (currentView == this.zoomView) {
				return zoomView.getScrollY();
			}
		}
		return 0;
	}

	public final int getCurrentMaxScrollY() {
		if (currentView != null) {
			if (currentView == this.jucView) {
				return jucView.getMaxScroll();
			} else if (currentView == this.zoomView) {
				// The content height is scaled and floored before the viewport height is
				// subtracted: 2000 at scale 1.5 in an 800-high view gives 2200. A short page gives
				// a negative value.
				return (int) Math
						.floor(zoomView.getContentHeight()
								* zoomView.getScale())
						- zoomView.getHeight();
			}
		}
		return 0;
	}

	public final String getPendingUrl() {

		return pendingUrl;
	}

	/**
	 * t uses the same codes as navigationHistory: 0 is the start page, 1 is JUC and 2 is zoom; any
	 * other value does nothing.
	 */
	public final void switchToView(int t) {
		// Whether the window is attached decides whether the switch is shown now and whether the
		// start page gets this window as its listener.
		boolean bl = getParent() != null;
		if (t == 0) {
			if (bl) {
				widgetCenter.setWebableListener(this);
			}
			// The shared start page is detached from any earlier parent before it can be attached
			// here; widgetCenter must already exist when t is 0.
			if (widgetCenter.getParent() != null && bl) {
				ListViewHelper.detach(widgetCenter);
			}
			widgetCenter.setIsConnecting(false);
			this.switchCurrentView(widgetCenter, bl);

		} else if (t == 1) {
			// switchCurrentView ignores a null engine, so switching to an engine that was never
			// created leaves the current view in place.
			this.switchCurrentView(jucView, bl);

		} else if (t == 2) {
			this.switchCurrentView(zoomView, bl);

		}
	}

	@Override
	public final void onWebScrollChanged(int l, int t, int oldl, int oldt) {
		// Scroll changes are reported through the UI handler rather than on the caller's thread.
		postOnUi(new ScrollChangedTask((this), l, t, oldl, oldt));
	}

	public final void scrollCurrent(int deltaY, long duration) {

		if (currentView != null) {
			if (currentView == this.jucView) {
				jucView.scrollByDelta(deltaY, duration);
			} else if (currentView == this.zoomView) {
				zoomView.scrollByDelta(deltaY, duration);
			}
		}
	}

	public final void requestFocusNode(Message message) {

		// This and the similar one-line delegations below dereference currentView without a check,
		// so a page view must be current.
		currentView.requestFocusNodeHref(message);
	}

	public final void fillContextMenu(ContextMenu menu) {

		currentView.fillContextMenu(menu);
	}

	public final void showSslErrorDialog(SslErrorHandler handler) {
		// While a dialog is open, further SSL errors get no dialog, and their handlers are not
		// answered here.
		if (!sslDialogShowing) {
			sslHandled = false;
			sslDialogShowing = true;
			AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
			builder.setTitle(ResourceManager.getInstance().getString(325));
			builder.setPositiveButton(
					ResourceManager.getInstance().getString(326),
					new SslPositiveClickListener((this), handler));
			builder.setNegativeButton(ResourceManager.getInstance().getString(324),
					new SslNegativeClickListener((this), handler));
			builder.setOnDismissListener(new SslDismissListener((this), handler));
			builder.show();
		}
	}

	/**
	 * Entry point for every load request; history and engine cleanup happen before the engine is
	 * chosen.
	 */
	public final void navigateTo(WebViewRequest request) {
		StatsLogger.record(0);
		this.resetLoadState();
		// Records the page being left before any new view becomes pending.
		this.navigationHistory.addEntry();
		boolean jucBusy = navigationHistory.usesViewType(1);
		boolean zoomBusy = navigationHistory.usesViewType(2);
		// An engine that no history entry refers to is released, so back and forward never switch
		// to a destroyed view.
		if (!jucBusy) {
			if (this.jucView != null) {
				jucView.release();
				jucView = null;
			}
		}
		if (!zoomBusy) {
			if (this.zoomView != null) {
				zoomView.destroy();
				zoomView = null;
			}
		}

		BrowserController.getInstance().sendMessage(MessageCodes.UPDATE_TOOLBAR);

		if (request.isType(WebViewRequest.TYPE_JUC)) {
			loadInJuc(request);
		} else if (request.isType(WebViewRequest.TYPE_START_PAGE)) {
			// Nothing happens if the start page is already current.
			if (!isWidgetActive()) {
				if (true == hasThirdWinSign() && !canGoBack()) {
					BrowserController.getInstance().sendMessage(
							MessageCodes.UPDATE_TOOLBAR);
				}
				if (this.widgetCenter == null) {
					widgetCenter = WidgetCenter.getInstance(getContext());
				}
				// Clears the pending engine so the start page counts as the newest page.
				this.navigationHistory.addStartPageEntry();
				switchToView(0);
			}
		} else if (request.isType(WebViewRequest.TYPE_BACK)) {
			if (this.canGoBack()) {
				this.goBack();
			}
		} else if (request.isType(WebViewRequest.TYPE_CURRENT_ENGINE)) {
			// With the start page current, neither branch runs and nothing loads.
			if (isZoomActive()) {
				loadInWebView(request, false);
			} else {
				if (isJucActive()) {
					loadInJuc(request);
				}
			}
		} else if (request.hasFlag(WebViewRequest.FLAG_LOCAL)) {
			// Local pages always use webkit with the default user agent.
			StatsLogger.logEvent("h26");
			loadInWebView(request, false);
		} else if (!request.hasFlag(WebViewRequest.FLAG_FORCE_WEBKIT)
				&& (1 != this.webkitForce || !request.isFromPage()
						|| this.isStartPage())) {
			// Reached when the request does not force webkit and webkitForce is not 1, the request
			// is not from a page, or the start page is current. For example, once a whitelisted
			// site has set the flag, its links skip this and go to the final webkit branch.
			if (request.prefersJuc()) {
				loadInJuc(request);
			} else {
				boolean isJucModel = BrowserController.isJucMode();
				boolean isInWhiteList = SiteLists.getInstance().isInWhiteList(
						request.getUrl());
				// YouTube pages go to webkit when the setting asks for it
				boolean isWebkitSite;
				if (!SiteLists.getInstance().isWebkitSite(request.getUrl())) {
					String url = request.getUrl();
					String host;
					isWebkitSite = !StringUtils.isEmpty(url)
							&& !StringUtils.isEmpty(host = UrlParser.getHost(url))
							&& SettingsManager.getInstance().isYoutubeWebkitEnabled()
							&& host.contains("youtube.com");
				} else {
					isWebkitSite = true;
				}

				boolean needJmPage = SiteLists.getInstance().needsJmPage(
						request.getUrl());

				// Webkit-listed and whitelisted sites make the flag sticky for the links that
				// follow.
				if (isWebkitSite || isInWhiteList) {
					webkitForce = 1;
				}
				if (needJmPage) {
					request.markJmPage();
				}
				// Outside JUC mode, JUC is chosen only for jm pages or for URLs that suitsJuc
				// accepts and that are on neither list; whitelisted sites get the alternate user
				// agent in webkit.
				if (!isJucModel) {
					if (needJmPage
							|| (!isInWhiteList
									&& !isWebkitSite && WebViewRequest
										.suitsJuc(request
												.getUrl()))) {
						this.webkitForce = 0;
						loadInJuc(request);
					} else {

						loadInWebView(request, isInWhiteList);
					}
				} else if (needJmPage
						|| (!isWebkitSite && !isInWhiteList)) {
					// In JUC mode, jm pages and everything neither webkit-listed nor whitelisted
					// go to JUC.
					webkitForce = 0;
					loadInJuc(request);
				} else {
					loadInWebView(request, isInWhiteList);
				}
				// Screen, orientation and option statistics are counted only for automatically
				// routed requests.
				if (!ActivityBrowser.fullscreen) {
					StatsLogger.increment(1,
							StatsLogger.NORMAL_SCREEN);
				} else {
					StatsLogger.increment(1,
							StatsLogger.FULL_SCREEN);
				}
				// Orientation 2 is Configuration.ORIENTATION_LANDSCAPE.
				if (2 == getResources().getConfiguration().orientation) {
					StatsLogger.increment(1,
							StatsLogger.LANDSCAPE);
				}
				StatsLogger.increment(1, StatsLogger.PAGE_REQUEST);
				if (SettingsManager.getInstance().isLoadOptionEnabled()) {
					StatsLogger.increment(1,
							StatsLogger.OPTION_ENABLED);
				} else {
					StatsLogger.increment(1,
							StatsLogger.OPTION_DISABLED);
				}
			}
		} else {
			// A forced-webkit request sets the sticky flag, so later links from the page stay in
			// webkit too.
			webkitForce = 1;
			loadInWebView(request, false);
		}
	}

	public final void onViewAttached(WebViewController view, boolean bl) {

		// The attach is only posted while a reload is pending or when bl asks for it.
		if (reloadPending || bl) {
			BrowserController.getInstance().sendMessage(MessageCodes.VIEW_ATTACHED);
			postOnUi(new AttachViewTask((this), view));
		}
	}

	public final void addJsInterface(Object objInterface) {

		if (jucView != null && currentView == jucView)
			jucView.addJsInterface(objInterface);
	}

	public final void updateTitle(String title) {
		postOnUi(new UrlNotifyTask((this), title));
	}

	public final void loadData(String target, String content) {

		currentView.loadHtml(target, content);
	}

	public final void postData(byte[] data) {

		currentView.saveState(data);
	}

	public final boolean handleKeyEvent(int keyCode, KeyEvent event) {

		if (jucView != null && currentView == jucView) {
			// Key codes 19 to 23 are the D-pad up, down, left, right and center keys. Only these
			// reach the JUC view, and other actions return false.
			if ((23 == keyCode || 19 == keyCode || 20 == keyCode
					|| 21 == keyCode || 22 == keyCode)) {
				if (event.getAction() == KeyEvent.ACTION_DOWN)
					return jucView.handleKeyDown(keyCode);
				else if (KeyEvent.ACTION_UP == event.getAction())
					return jucView.handleKeyUp();
			}
		}

		return false;
	}

	@Override
	public final boolean onTouch(MotionEvent event) {
		// Without a callback, touches are not consumed.
		if (callBack != null)
			return callBack.onWindowTouch(this, event);
		return false;
	}

	public final boolean saveToFile(File file, byte typ1) {

		return currentView.saveToFile(file, typ1);
	}

	public final void stopCurrent() {

		currentView.onPause();
	}

	public final void clearCurrent() {

		currentView.clearSelection();
	}

	public final String getCurrentName() {

		return currentView.getUserAgent();
	}

	public final boolean isCurrentScrolled() {

		return currentView.isLoading();
	}

	public final void refreshCurrent() {

		currentView.clearHistory();
	}

	public final void resumeCurrent() {

		currentView.clearCache();
	}

	public final void clearCurrentCache() {

		currentView.reload();
	}

	public final boolean isReloadPending() {

		return reloadPending;
	}

	public final String getCurrentUrlText() {

		return currentView.getFaviconUrl();
	}

	public final String getCurrentTitle() {

		return currentView.getSearchText();
	}

	public final boolean isCurrentBusy() {

		return currentView.canGoBack();
	}

	public final void stopCurrentLoad() {

		currentView.resumeTimers();
	}

	public final void clearCurrentOverlay() {

		currentView.onEnterFullscreen();
	}

	public final boolean isCurrentReady() {

		return currentView.isFullScreen();
	}

	public final boolean isProgressActive() {

		// Phases 104 (done) and -1 (idle) count as inactive.
		return this.progressPhase == 101 || this.progressPhase == 102
				|| this.progressPhase == 103;
	}

	public final void pauseCurrentRendering() {

		// Exceptions from destroying the view are swallowed, and currentView still points at it
		// afterwards.
		try {

			if (currentView != null) {

				currentView.destroyView();
			}

		} catch (Exception e) {

		}
	}

	public final String getUserAgent() {
		// The zoom user agent is the one loadInWebView last set, and JUC builds one from its URL.
		// The start page has none and gets an empty string.
		if (isZoomActive()) {
			return zoomView.getSettings().getUserAgentString();
		} else if (isJucActive()) {
			String url = jucView.getUrl();
			return IdGenerator.getUserAgent(url, IdGenerator.getBaseUserAgent());
		}
		return "";

	}

	public final String getCurrentStatus() {

		return currentView.getOriginalUrl();
	}

	public final void scrollVertically(int deltaY) {

		if (currentView != null) {
			if (currentView == this.jucView)
				this.jucView.scrollContentBy(deltaY);
			else if (currentView == this.zoomView)
				zoomView.scrollBy(0, deltaY);
		}
	}

	public final void scrollCurrentBy(int deltaY) {

		currentView.setTextZoom(deltaY);
	}

	public final void onPageDone(WebViewController view) {

		// Phase 104 makes the next updateProgress show 100.
		this.setProgressState(104);
		view.postInvalidate();
		this.setReloadPending(false);
		// The title is not pushed when a JUC page has a blank title, when pageLoaded is set while
		// the zoom view is current, or on the start page.
		boolean sign1 = this.isJucActive()
				&& StringUtils.isBlank(currentView.getTitle());
		boolean sign2 = this.isZoomActive() && this.pageLoaded;
		if (!sign1 && !sign2 && !this.isWidgetActive()) {
			this.updateTitle(getDisplayTitle());
		}

		// pageLoaded lasts for one finished page only.
		this.pageLoaded = false;

		// The URL and title come from the current view, while the state comes from the view that
		// finished, and the two may differ.
		String url = this.currentView.getUrl();
		String title = this.currentView.getTitle();
		byte state = view.getState();
		postOnUi(new PageFinishedTask((this), url, title, state));

		StatsLogger.commitPageStats();
		StatsLogger.commitLoadStats();
	}

	public final boolean hasWidgetVisible() {

		return widgetCenter != null && widgetCenter.isEditState();
	}

	public final void resetWidget() {
		if (this.hasWidgetVisible()) {

			widgetCenter.setState((byte) 0);
		}
	}

	public final void invalidateCounted(WebViewController view) {
		// Calls 1, 2, 4, 8 and 12 redraw, while calls 3, 5, 6 and 7 do not.
		if (view != null) {
			invalidateCount++;
			// The counter is never reset; after the first two calls every fourth call redraws.
			if (invalidateCount < 3 || (invalidateCount & 3) == 0) {
				view.postInvalidate();
			}
		}
	}

	public final boolean isWidgetShowing() {
		return widgetCenter != null && widgetCenter.isFolderShown();
	}

	public final boolean dispatchKeyCode(int keyCode) {
		return this.currentView.dispatchKey(keyCode);
	}

	/**
	 * The start page receives the configuration change directly when it exists and is not
	 * current.
	 */
	@Override
	public void dispatchConfigurationChanged(Configuration newConfig) {
		super.dispatchConfigurationChanged(newConfig);
		if (widgetCenter != null && this.currentView != widgetCenter) {
			widgetCenter.dispatchConfigurationChanged(newConfig);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Swipe tracking runs when the start page is not shown and Connectivity is not busy, or
		// when the start page is shown with no open folder and not in edit state. Otherwise the
		// event goes straight to the children.
		if (!(!isWidgetActive() && !Connectivity.getInstance().isBusy()
				|| isWidgetActive() && !isWidgetShowing() && !hasWidgetVisible())) {

			return super.dispatchTouchEvent(event);
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Each new touch clears a cancel left by the previous one.
			this.cancelBackOrForward = false; 
			
			this.touchStartX = Math.round(event.getX());
			this.touchStartY = Math.round(event.getY());
			this.touchStartTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_UP:
			int endX = Math.round(event.getX());
			int endY = Math.round(event.getY());
			int offsetX = endX - touchStartX;
			int offsetY = endY - touchStartY;
			long now = System.currentTimeMillis() - touchStartTime;
			// A rightward swipe, with positive x movement, means back.
			boolean gestureIsBack = offsetX > 0;
			offsetX = Math.abs(offsetX);
			offsetY = Math.abs(offsetY);
			// The swipe must exceed one eighth of the display width, which is 60 px on a 480 px
			// wide display.
			int s_x = DisplayState.instance.getDisplay().getWidth();

			// A quick, mostly horizontal swipe navigates back or forward
			if (offsetX > offsetY && offsetX > s_x >> 3
					&& (offsetY == 0 || (float) offsetX / offsetY > 1.732f)
					&& !cancelBackOrForward
					&& SettingsManager.getInstance().isSwipeGestureEnabled()
					&& now <= 550) {
				// -1 asks for back and 1 for forward. A recognised swipe's ACTION_UP is consumed
				// and not passed to the children.
				if (gestureIsBack)
					BrowserController.getInstance().sendMessageWithObject(
							MessageCodes.SWIPE_NAVIGATE, Integer.valueOf(-1));
				else
					BrowserController.getInstance().sendMessageWithObject(
							MessageCodes.SWIPE_NAVIGATE, Integer.valueOf(1));
				touchStartX = -1;
				touchStartY = -1;
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture drops its start point.
			touchStartX = -1;
			touchStartY = -1;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	public final void stopWidgetConnecting() {
		if (widgetCenter != null && widgetCenter.isConnecting())
			widgetCenter.setIsConnecting(false);
	}

	public final void setCurrentScale(int minOffY) {
		currentView.setProgress(minOffY);

	}

	public final void setCurrentDisplayMode(int cur_reading_mode) {
		currentView.setViewMode(cur_reading_mode);
	}

	public final boolean isWidgetActive() {

		// Before the first page both are null, which the null check excludes.
		return currentView != null && currentView == widgetCenter;
	}

	public final boolean isAtPageTop() {
		if (currentView != null) {
			if (currentView == this.jucView)
				return jucView.isAtTop();
			else {
				if (currentView == this.zoomView)
					return zoomView.getScrollY() == 0;
			}
		}
		return false;
	}

	public final boolean isJucActive() {

		return currentView != null && currentView == jucView;
	}

	public final boolean isZoomActive() {

		return currentView != null && currentView == zoomView;
	}

	public final void releaseAudioFocus() {
		// Acts only when a zoom-type view is current; the listener field stays set after focus is
		// abandoned.
		if (currentView instanceof WebViewZoom) {
			if (chromeClient != null)
				chromeClient.onHideCustomView();
			if (audioFocusListener != null)
				((AudioManager) ActivityBrowser.getInstance()
						.getBaseContext().getSystemService("audio"))
						.abandonAudioFocus(audioFocusListener);
		}
	}

	/**
	 * Handed to each JUC view the window creates; releaseAll clears it.
	 */
	public PluginHost webViewCallback;

	protected final void startJucLoad() {
		WebViewJUC view = jucView;
		this.beginLoading();
	}

	/**
	 * Both start methods only run beginLoading; their local copies are not used.
	 */
	protected final void startZoomLoad() {
		WebViewZoom view = zoomView;
		this.beginLoading();
	}

	public final WebViewZoom getWebView() {
		return zoomView;
	}

	public final Bitmap getCurrentPreview() {
		if (currentView != null) {
			return currentView.getFavicon();
		}
		return null;
	}

	WebChromeClient chromeClient;

	// 如果是widgetCenter，都映射到一个地址上
	public final String getCurrentUrl() {

		// With no current view, the last computed URL is returned, or null if none was ever
		// computed.
		if (currentView != null) {
			if (currentView == widgetCenter)
				currentUrl = "ext:startpage";
			else if (currentView == jucView) {
				currentUrl = jucView.getUrl();
			} else if (currentView == zoomView) {
				currentUrl = zoomView.getUrl();
			}
		}
		return currentUrl;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The start page gets the key first, and the frame's default handling runs only if it
		// declines.
		if (isWidgetActive() && widgetCenter != null
				&& widgetCenter.onKeyDown(keyCode, event)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (isWidgetActive() && widgetCenter != null
				&& widgetCenter.onKeyUp(keyCode, event)) {
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	public final String getDisplayTitle() {
		// A fixed default title is returned when there is no view or when its title is empty.
		if (currentView == null) {
			return "UC Browser";
		} else {
			String title = currentView.getTitle();
			if (StringUtils.isEmpty(title)) {
				title = "UC Browser";
			}
			return title;
		}
	}

	@Override
	public void postInvalidate() {

		super.postInvalidate();
		// The page view child is redrawn along with the frame.
		if (currentView != null) {
			currentView.postInvalidate();
		}

	}

	public final void attachCurrentView() {
		// A view that is already a child is left alone; otherwise it is taken from any other
		// parent and fills the frame. Other children are not removed here.
		if (currentView != null && this.indexOfChild((View) currentView) == -1) {
			removeFromParent(currentView);
			addView((View) currentView,
					matchParentParams);
		}
	}

	public final boolean canGoBack() {
		// Besides the window's own history, the zoom view's built-in back list counts, which
		// covers webkit pages not recorded here.
		boolean ret = this.navigationHistory.canMoveBack()
				|| this.navigationHistory.canMoveBackToOtherView();
		if (this.isZoomActive()) {
			ret |= zoomView.canGoBack();
		}
		return ret;
	}

	/**
	 * Besides answering, this notifies BrowserController whenever only a JUC forward page is available.
	 */
	public final boolean canGoForward() {
		boolean ret = this.navigationHistory.canMoveForward()
				|| this.navigationHistory.canMoveForwardToOtherView();
		if (!ret && this.isUrlCountDone() && BrowserController.getInstance() != null) {
			BrowserController.getInstance().onJucForwardAvailable();
			ret = true;
		}
		// The zoom view's own forward list also counts.
		if (this.isZoomActive()) {
			return ret | zoomView.canGoForward();
		}
		return ret;
	}

	public void setCallBack(WebWindowListener callBack) {

		this.callBack = callBack;
	}

	public void setCallBackAction(String callBackAction) {
		this.callBackAction = callBackAction;
		// Setting an action also marks the window with third-window sign 3.
		this.setSignUCThirdWin((byte) 3);
	}

	@Override
	public void setCancelBackOrForwardFlag(boolean flag) {

		this.cancelBackOrForward = flag;
	}

	public void setContextMenuPopuped(boolean popuped) {

		currentView.setContextMenuPopuped(popuped);
	}

	public void setCurrentJUCWindow() {
		if (jucView != null) {
			jucView.setCurrentJUCWindow();
		}
	}

	public void setForwardButtonOperation(boolean operation) {

		this.forwardButtonFlag = operation;
	}

	public void setInputBoxValue(String value) {

		currentView.setInputBoxValue(value);
	}

	public void setSignUCThirdWin(byte sign) {
		this.thirdWinSign = sign;
	}

	public void setSignWebkitForce(byte sign) {
		this.webkitForce = sign;
	}

	public void setType(int windowType) {

		this.windowType = windowType;
	}

	public void setWebViewPosition(int x, int y) {
		// y is an absolute position turned into a delta from the current offset, so 500 at offset
		// 300 scrolls by 200. x is not used, and -1 is passed as the duration.
		if (currentView == jucView) {

			jucView.scrollByDelta(y - jucView.getScrollOffset(), -1L);
		} else if (currentView == zoomView) {
			zoomView.scrollByDelta(y - zoomView.getScrollOffset(), -1L);
		}
	}

	public final boolean isNavigationLocked() {
		// True when the history has no forward entry of either kind.
		return !navigationHistory.canMoveForward() && !this.navigationHistory.canMoveForwardToOtherView();
	}

	public final boolean isUrlCountDone() {
		if (currentView != null && currentView == jucView) {
			return jucView.hasForwardPage();
		}
		return false;
	}

	public final boolean hasNoForwardHistory() {
		// True only when the third-window sign is set and going back is impossible.
		if (canGoBack() || !hasThirdWinSign()) {
			return false;
		}
		return true;
	}

	public final void goBack() {
		resetLoadState();
		// callBack must be set for the same-engine case.
		if ((navigationHistory.canMoveBack() || navigationHistory.canMoveBackToOtherView())
				&& null != currentView) {
			if (navigationHistory.canMoveBack()) {
				navigationHistory.moveBack();
				currentView.goBack();
				callBack.onWindowChanged(this);
			} else if (navigationHistory.canMoveBackToOtherView()) {
				navigationHistory.moveBackToOtherView();
				// Switching engines shows the recorded view type. The engine then steps back only
				// if its own index differs from the recorded one, for example an entry index of 4
				// with the JUC view at 5.
				switchToView(navigationHistory.getCurrentViewType());

				if (currentView.getHistoryIndex() != navigationHistory.getHistoryIndex()) {
					currentView.goBack();
				}
			}
		}

	}

	public final void goForward() {
		resetLoadState();
		if (null == currentView) {
			return;
		}
		if (navigationHistory.canMoveForward() || navigationHistory.canMoveForwardToOtherView()) {
			if (navigationHistory.canMoveForward()) {
				navigationHistory.moveForward();
				currentView.goForward();
				callBack.onWindowChanged(this);
			} else if (navigationHistory.canMoveForwardToOtherView()) {
				navigationHistory.moveForwardToOtherView();
				switchToView(navigationHistory.getCurrentViewType());

				if (currentView.getHistoryIndex() != navigationHistory.getHistoryIndex()) {
					currentView.goForward();
				}
			}
		} else if (isUrlCountDone()) {
			// With no recorded forward entry, a JUC view that has a forward page moves forward by
			// itself.
			jucView.goForwardPage();
			// The forward-button statistic is logged once per press flagged by
			// setForwardButtonOperation.
			if (this.forwardButtonFlag) {
				StatsLogger.logEvent("yd02");
				StatsLogger.record(StatsLogger.FORWARD_BUTTON);
				this.forwardButtonFlag = false;
			}
			// currentView is set directly, without posting an attach.
			currentView = jucView;
		}
	}

	public final void releaseAll() {

		// Loading is stopped before the history and engines are torn down.
		this.resetLoadState();
		this.navigationHistory.release();
		this.chromeClient = null;
		this.webViewClient = null;
		this.webViewCallback = null;
		if (jucView != null) {
			jucView.detachWindow();
		}
		if (widgetCenter != null) {
			// Only the reference is dropped; the start page instance itself is not released.
			widgetCenter = null;
		}
		if (jucView != null) {
			jucView.detachWindow();
			try {
				// Release errors are ignored so that the zoom view is still destroyed.
				jucView.release();
			} catch (Exception e) {
			}
			jucView = null;
		}
		if (zoomView != null) {
			zoomView.destroy();
			zoomView = null;
		}

	}

	public final boolean resumeTimersIfNeeded() {

		if (BrowserController.getInstance() != null) {
			boolean resume = BrowserController.getInstance().isPaused();
			// True when the controller's paused state matches timersPaused, for example not paused
			// and not timers-paused; in that case a current zoom view resumes its timers.
			if ((!resume && !this.timersPaused) || (resume && this.timersPaused)) {
				if (this.currentView != null && this.currentView == zoomView) {
					zoomView.resumeTimers();
				}
				return true;
			}
		}
		return false;
	}



    /**
     * Back/forward list of one window across its engines. Each entry is a page that was left:
     * its view type (0 start page, 1 JUC, 2 zoom) and the engine's own history index then.
     * pos is the current page's entry; pos == size means the newest page, not yet recorded.
     */
    final class navigationHistory {
        /**
         * Each entry is a pair of view type and engine history index.
         */
        private final java.util.ArrayList<int[]> entries = new java.util.ArrayList<int[]>();
        /**
         * Index of the current page's entry, from 0 up to entries.size().
         */
        private int pos = 0;

        private int typeOf(WebViewController view) {
            // null, and any view other than the three, gives -1, which is never stored.
            if (view == null) {
                return -1;
            }
            if (view == jucView) {
                return 1;
            }
            if (view == zoomView) {
                return 2;
            }
            return view == widgetCenter ? 0 : -1;
        }

        /** The engine of the newest page is the one loading it, if any. */
        private int[] current() {
            if (pos < entries.size()) {
                return entries.get(pos);
            }
            return fresh();
        }

        private int[] fresh() {
            // The engine still loading the newest page wins over the shown one.
            WebViewController view = pendingView != null ? pendingView : currentView;
            return new int[] {typeOf(view), view != null ? view.getHistoryIndex() : 0};
        }

        private void recordNewest() {
            // Moving back from the newest page first stores it so that forward can return to it; a
            // page with no known view type is not stored.
            if (pos == entries.size()) {
                int[] e = current();
                if (e[0] < 0) {
                    return;
                }
                entries.add(e);
            }
        }

        void clear() {
            entries.clear();
            pos = 0;
        }

        void release() {
            clear();
        }

        boolean hasEntries() {
            return !entries.isEmpty();
        }

        /** Records the page being left; forward entries are dropped. */
        void addEntry() {
            int[] e = fresh();
            // Example: entries A, B, C at pos 1 become A, B' with pos 2, where B' holds B's view
            // and index as they are now.
            while (entries.size() > pos) {
                entries.remove(entries.size() - 1);
            }
            if (e[0] >= 0) {
                entries.add(e);
            }
            pos = entries.size();
        }

        /** The newest page is the start page: no engine load is pending for it. */
        void addStartPageEntry() {
            pendingView = null;
        }

        boolean usesViewType(int type) {
            // Only recorded entries are scanned; the newest unrecorded page is not.
            for (int[] e : entries) {
                if (e[0] == type) {
                    return true;
                }
            }
            return false;
        }

        boolean canMoveBack() {
            // Back stays within one engine when the previous entry has the same view type as the
            // current page.
            return pos > 0 && entries.get(pos - 1)[0] == current()[0];
        }

        boolean canMoveBackToOtherView() {
            return pos > 0 && entries.get(pos - 1)[0] != current()[0];
        }

        boolean canMoveForward() {
            // The entry at pos is the current page, so forward looks at pos + 1.
            return pos + 1 < entries.size() && entries.get(pos + 1)[0] == current()[0];
        }

        boolean canMoveForwardToOtherView() {
            return pos + 1 < entries.size() && entries.get(pos + 1)[0] != current()[0];
        }

        void moveBack() {
            // Example: entries A, B at pos 2 with newest page C become A, B, C at pos 1, so the
            // current page is B and forward leads to C.
            recordNewest();
            // Clearing pendingView lets later fresh records use the shown view.
            pendingView = null;
            pos--;
        }

        void moveBackToOtherView() {
            // Both directions move the index in the same way; the caller switches views.
            moveBack();
        }

        void moveForward() {
            pendingView = null;
            // No recording is needed, since forward entries are already stored.
            pos++;
        }

        void moveForwardToOtherView() {
            moveForward();
        }

        int getCurrentViewType() {
            // Returns 0, 1 or 2, as switchToView expects.
            return current()[0];
        }

        int getHistoryIndex() {
            return current()[1];
        }
    }
}
