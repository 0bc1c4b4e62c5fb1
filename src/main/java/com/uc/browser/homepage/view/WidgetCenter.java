/*
 * Hosts the browser home page as a drag layer. It holds the scrollable widget grid, top and bottom
 * scroll triggers, a lazily built edit bar, a folder panel, a banner, a card list, a "new arrived"
 * strip and a speed-dial button. A byte state drives editing: setState moves between normal (0)
 * and the edit states 1 and 3, and the back and menu keys step it back. showFolder and exitFolder
 * post their work to a main-thread handler and animate the panel from a pending folder tile;
 * remove, swap and replace calls go to the panel while it is shown and to the grid otherwise.
 * createWidgetView must run before the callback or any widget call, since those use the grid and
 * triggers it builds.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.BrowserController;
import com.uc.browser.WebViewController;
import com.uc.browser.WebViewTouchListener;
import com.uc.browser.homepage.HomePageListener;
import com.uc.bordcast.CardFactory;
import com.uc.browser.tr.R;
import com.uc.view.drag.DragLayer;
import com.uc.view.drag.DragView;

import java.io.File;
import java.util.ArrayList;

import unnamed.BannerMessage;
import unnamed.Card;
import unnamed.CardList;
import unnamed.CardManager;
import unnamed.DensityUtil;
import unnamed.FolderNode;
import unnamed.HomeWidgetData;
import unnamed.ListViewHelper;
import unnamed.ResourceChangeListener;
import unnamed.ResourceManager;
import unnamed.SettingsManager;
import unnamed.StatsUtil;

/**
 * Serves as one shared instance (see getInstance) and as the WebViewController for the home page,
 * most of whose page methods are empty or return fixed values.
 */
public class WidgetCenter extends DragLayer implements WebViewController, ResourceChangeListener {
	private Context context;
	/**
	 * Assigned only in getInstance and never reset, so every later caller gets the instance built
	 * with the first caller's context.
	 */
	private static WidgetCenter sInstance = null; 
	WidgetView widgetView;
	FolderPanel folderPanel = null;
	private ScrollTriggerView upTrigger = null;
	private ScrollTriggerView downTrigger = null;
	private ScrollTriggerView folderUpTrigger = null;
	private ScrollTriggerView folderBottomTrigger = null;
	private LinearLayout topBar = null;
	private Button pinToHomeButton = null;
	private Button openBackgroundButton = null;
	private Button doneButton = null;
	private Drawable topBarBackground;
	private ImageView topBarDivider;
	private boolean folderShown = false;
	private boolean dragOverFolder = false;
	/**
	 * Folder tile the folder panel grows out of and shrinks back into; set by showFolder and
	 * cleared by finishHide once the panel has closed.
	 */
	HomeWidget pendingWidget = null;	
	HomePageListener widgetCenterListener = null;
	
	/**
	 * 0 is normal; 1 and 3 count as edit states (isEditState); 2 is also handled by setState and
	 * the key handlers. In this class it changes only in setState.
	 */
	byte state = 0;
	/**
	 * Only stored and returned by this class; nothing here reads it.
	 */
	private boolean connecting = false;
	/**
	 * Bound to the main looper, so the posted show, hide, refresh and timeout runnables run on the
	 * UI thread wherever they are posted from.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	
	private RelativeLayout bannerLayout;
	private ImageView bannerImage;
	private ImageView bannerCloseButton;
	BannerMessage currentBanner;
	
	private CardLayout cardLayout;
	private AddWidgetListener cardListener;
	Button speedDialButton;
	
	/**
	 * Stores the context that every builder here reads, and registers this view with the resource
	 * manager as a ResourceChangeListener.
	 */
	public WidgetCenter(Context context) {
		super(context);
		this.context = context;
		ResourceManager.getInstance().registerListener(this);
	}
	
	/**
	 * Unlike the one-argument constructor, this stores no context field and registers no resource
	 * listener.
	 */
	public WidgetCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	/**
	 * Posted by showNewArrived with a 10 second delay; kept in a field so the same runnable object
	 * is reused for each post.
	 */
	private Runnable hideNewArrivedRunnable = new WidgetCenterDelayedRunnable(this);
	private TextView newArrivedText;
	private RelativeLayout newArrivedLayout;

	/**
	 * Locking on the class object keeps two threads from each creating an instance; once one
	 * exists, the context argument is ignored.
	 */
	public static WidgetCenter getInstance(Context context) {
		synchronized (WidgetCenter.class) {
			if (sInstance == null)
				sInstance = new WidgetCenter(context);
		}
		return sInstance;
	}
	
	/**
	 * Builds the widget grid and the trigger overlay. It must run before setWidgetCenterCallBack
	 * or any widget method, which all dereference widgetView and the triggers.
	 */
	public final void createWidgetView() {
        Resources res = context.getResources();
        widgetView = new WidgetView(context);
        widgetView.setId(R.id.homepage_widget_view);
        FrameLayout.LayoutParams slp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.LEFT | Gravity.TOP);
        // The grid sits below a top area of add_sch_height and above the bottom control bar.
        slp.topMargin = res.getDimensionPixelSize(R.dimen.add_sch_height);
        slp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.controlbar_height); /// 底部控制条高度
        widgetView.setWidgetHMinSpace(res.getDimensionPixelSize(R.dimen.homepage_widget_minh_space));
        int boxMargin = context.getResources().getDimensionPixelSize(R.dimen.homepage_card_layout_margin_left_right);
        widgetView.setBoxLayoutMargin(boxMargin, 0, boxMargin, 0);
        // This later call sets the minimum horizontal spacing to 1 px, replacing the dimension
        // value set above.
        widgetView.setWidgetHMinSpace(1);
        widgetView.setOnTouchListener(new WidgetCenterVisibilityTouchListener(this));
        addView(widgetView, slp);
		
		// create trigger layout
		RelativeLayout triggerLayout = new RelativeLayout(context);
		triggerLayout.setId(R.id.homepage_trigger_layout);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		flp.gravity = Gravity.TOP;
		// Added after the grid, so the full-size trigger layer is drawn above it in the frame.
		addView(triggerLayout, flp);
		
		// Each trigger spans the scroll-trigger band plus the top offset. For example, a 40 px
		// band and a 48 px offset give 88 px strips pinned to the top and bottom edges.
		int triggerHeight = res.getDimensionPixelSize(R.dimen.homepage_scroll_trigger_height) + context.getResources().getDimensionPixelSize(R.dimen.add_sch_height);
		upTrigger = new ScrollTriggerView(context);
		upTrigger.setId(R.id.homepage_trigger_up);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, triggerHeight);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		triggerLayout.addView(upTrigger, rlp);
		
		downTrigger = new ScrollTriggerView(context);
		downTrigger.setId(R.id.homepage_trigger_down);
		rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, triggerHeight);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		triggerLayout.addView(downTrigger, rlp);
		
		// Themes the parts built so far; the top bar and banner parts are themed again when they
		// are created.
		applyTheme();
		
		// Deferred refresh, run on the main thread 1.5 s after building.
		handler.postDelayed(new WidgetCenterRefreshRunnable(this), 1500);
	}

	public WidgetView getWidgetView() {
		return widgetView;
	}
	
	public FolderPanel getFolderPanel() {
		return folderPanel;
	}
	
	public ScrollTriggerView getUpTrigger() {
		return upTrigger;
	}
	
	public ScrollTriggerView getDownTrigger() {
		return downTrigger;
	}

	public ScrollTriggerView getFolderUpTrigger() {
		return folderUpTrigger;
	}

	public ScrollTriggerView getFolderBottomTrigger() {
		return folderBottomTrigger;
	}
	
	/**
	 * State 2 is not treated as editing.
	 */
	public boolean isEditState() {
		return (state == 1) || (state == 3);
	}
	
	/**
	 * Builds the edit bar: two equal-weight buttons split by a 1 px divider, added invisible and
	 * shown by setState. It is rebuilt whenever the bar or either button is missing.
	 */
	void createTopBar() {
		if (topBar == null || openBackgroundButton == null || pinToHomeButton == null) {
			topBar = new LinearLayout(context);
			topBar.setId(R.id.homepage_top_bar);
	        topBar.setOrientation(LinearLayout.HORIZONTAL);
	        topBar.setVisibility(View.INVISIBLE);
	        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DensityUtil.dipToPx(context, 45.333f));
	        flp.gravity = Gravity.TOP;
	        int barMargin = DensityUtil.dipToPx(context, 6f);
	        flp.setMargins(0, 0, 0, 0);
	        addView(topBar, flp);
	        
	        pinToHomeButton = new Button(context);
	        pinToHomeButton.setId(R.id.homepage_pin_to_home);
	        pinToHomeButton.setCompoundDrawablePadding(DensityUtil.dipToPx(context, 4f));
	        pinToHomeButton.setEllipsize(TruncateAt.END);
	        pinToHomeButton.setGravity(Gravity.CENTER_VERTICAL);
	        pinToHomeButton.setSingleLine(true);
	        int buttonPadding = DensityUtil.dipToPx(context, 12f);
	        pinToHomeButton.setPadding(buttonPadding, 0, buttonPadding, 0);
	        pinToHomeButton.setText(ResourceManager.getInstance().getString(164));
	        pinToHomeButton.setTextSize(12);
	        // Width 0 with weight 1 makes both buttons share the bar width equally, leaving the
	        // divider its 1 px.
	        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT, 1);
	        pinToHomeButton.setOnClickListener(new WidgetCenterDoneClickListener(this));
	        topBar.addView(pinToHomeButton, llp);
	        
	        topBarDivider = new ImageView(context);
	        topBarDivider.setId(R.id.homepage_top_bar_divider);
	        llp = new LinearLayout.LayoutParams(1, DensityUtil.dipToPx(context, 17.333f));
	        topBarDivider.setBackgroundColor(0x33FFFFFF);
	        llp.gravity = Gravity.CENTER_VERTICAL;
	        topBar.addView(topBarDivider, llp);
	        
	        openBackgroundButton = new Button(context);
	        openBackgroundButton.setId(R.id.homepage_open_background);
	        openBackgroundButton.setCompoundDrawablePadding(DensityUtil.dipToPx(context, 4f));
	        openBackgroundButton.setEllipsize(TruncateAt.END);
	        openBackgroundButton.setGravity(Gravity.CENTER_VERTICAL);
	        openBackgroundButton.setSingleLine(true);
	        openBackgroundButton.setPadding(buttonPadding, 0, buttonPadding, 0);
	        openBackgroundButton.setText(ResourceManager.getInstance().getString(101));
	        openBackgroundButton.setTextSize(12);
	        llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT, 1);
	        openBackgroundButton.setOnClickListener(new WidgetCenterDeleteClickListener(this));
	        topBar.addView(openBackgroundButton, llp);
	        
	        // Themes the new bar now, since applyTheme skips the bar while any of its parts is
	        // null.
	        applyTheme();
		}
	}
	
	/**
	 * Creates the bottom done button once, as tall as the control bar and hidden until
	 * showDoneButton.
	 */
	void createDoneButton() {
		if (doneButton == null) {
			doneButton = new Button(context);
			doneButton.setId(R.id.homepage_bottom_done);
			doneButton.setText(ResourceManager.getInstance().getString(311));
			doneButton.setTextColor(0xFF43505A);
			doneButton.setTextSize(17.333f);
			doneButton.setGravity(Gravity.CENTER);
			doneButton.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10309));
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, context.getResources().getDimensionPixelSize(R.dimen.controlbar_height), Gravity.BOTTOM | Gravity.LEFT);
			doneButton.setOnClickListener(new WidgetCenterEditClickListener(this));
			doneButton.setVisibility(View.INVISIBLE);
			addView(doneButton, flp);
		}
	}
	
	/**
	 * Passes the listener to the grid and both main triggers only. The folder triggers get the
	 * listener that is current when ensureFolderPanel inflates the panel, so set it before a
	 * folder is first opened.
	 */
	public void setWidgetCenterCallBack(HomePageListener listener) {
		widgetCenterListener = listener;
		widgetView.setWidgetCenterCallBack(listener);
		upTrigger.setWidgetCenterCallBack(listener);
		downTrigger.setWidgetCenterCallBack(listener);
	}
	
	// WebViewController implementations
	@Override
	public void destroyView() {
		
	}
	
	/**
	 * Keys passed through the WebViewController interface are never consumed here.
	 */
	@Override
	public boolean dispatchKey(int keyCode) {
		return false;
	}
	
	@Override
	public void stopLoading() {

	}
	
	@Override
	public void reload() {

	}
	
	/**
	 * Returns a themed bitmap from the resource manager. The URL, title, search text, user agent
	 * and history getters below return null, progress and horizontal scroll return 0, and vertical
	 * scroll returns 1.
	 */
	@Override
	public Bitmap getFavicon()
	{
		return ResourceManager.getInstance().getBitmap(10144);
	}
	
	@Override
	public String getFaviconUrl()
	{
		return null;
	}
	
	@Override
	public ArrayList getHistoryList() {
		return null;
	}
	
	@Override
	public String getOriginalUrl() {
		return null;
	}
	
	@Override
	public int getProgress() {
		return 0;
	}
	
	@Override
	public String getTitle() {
		return null;
	}
	
	@Override
	public String getUrl() {
		return null;
	}
	
	@Override
	public String getSearchText() {
		return null;
	}
	
	@Override
	public String getUserAgent() {
		return null;
	}
	
	@Override
	public int getWebScrollX() {
		return 0;
	}
	
	@Override
	public int getWebScrollY() {
		return 1;
	}
	
	@Override
	public boolean isFullScreen() {
		return false;
	}
	
	@Override
	public boolean isLoading() {
		return false;
	}
	
	@Override
	public byte getState() {
		return 0;
	}
	
	@Override
	public void setProgress(int progress) {

	}

	@Override
	public void loadHtml(String url, String html) {

	}

	@Override
	public void saveState(byte[] data) {

	}

	@Override
	public boolean saveToFile(File file, byte fileType) {
		return false;
	}

	@Override
	public void setTextZoom(int textZoom) {

	}
	
	@Override
	public void setContextMenuPopuped(boolean popup) {
	
	}

	@Override
	public void setInputBoxValue(String string) {

	}

	@Override
	public void setViewMode(int viewMode) {

	}

	public void setWebableListener(WebViewTouchListener listener) {

	}

	@Override
	public void onEnterFullscreen() {

	}

	@Override
	public void onPause() {

	}
	
	@Override
	public void resumeTimers() {
		
	}
	@Override
	public boolean canGoBack() {
		return false;
	}
	
	@Override
	public void clearHistory() {
		
	}

	@Override
	public void clearSelection() {
		
	}

	@Override
	public void goBack() {
		
	}
	
	@Override
	public void goForward() {
		
	}

	@Override
	public void requestFocusNodeHref(Message msg) {
		
	}

	@Override
	public void clearCache() {
		
	}
	
	@Override
	public void fillContextMenu(ContextMenu menu) {
		
	}
	
	/**
	 * Stops scrolling on each trigger that exists; the folder triggers stay null until the panel
	 * is first inflated.
	 */
	public void refreshTriggers() {
		if (upTrigger != null)
			upTrigger.stopScroll();
		if (downTrigger != null)
			downTrigger.stopScroll();
		if (folderUpTrigger != null)
			folderUpTrigger.stopScroll();
		if (folderBottomTrigger != null)
			folderBottomTrigger.stopScroll();
	}
	
	/**
	 * Picks the expanded or collapsed label and icon from the saved speed-dial setting; the
	 * padding is set only when an icon is found.
	 */
	void updateSpeedDialButton() {
		if (speedDialButton != null) {
			/// refresh icons and strings of speed dial buttons
			speedDialButton.setTextColor(ResourceManager.getInstance().getColor(78));
			Drawable d;
			if (SettingsManager.getInstance().isSpeedDialExpanded()) {
				speedDialButton.setText(ResourceManager.getInstance().getString(316));
				d = ResourceManager.getInstance().getDrawable(10254);
			} else {
				speedDialButton.setText(ResourceManager.getInstance().getString(312));
				d = ResourceManager.getInstance().getDrawable(10253);
			}
			if (d != null) {
				speedDialButton.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
				speedDialButton.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.homepage_speeddial_button_padding));
			}
		}
	}
	
	/**
	 * Entering 1 from 0 enables drag and shows the edit bar; entering 1 from any state also
	 * disables the banner and puts the grid in edit mode. Entering 3 enables drag and refreshes
	 * the folder panel, which must already exist. Entering 0 undoes edit mode only when leaving 1
	 * or 3.
	 */
	public void setState(byte state) {
		// The bar is built first so every branch below can show or hide it.
		if (topBar == null)
			createTopBar();
		if (state == 1) {
			if (this.state == 0) {
				setAllowDrag(true);
				updateTopBarButtons();
				topBar.setVisibility(View.VISIBLE);
			}
			if (bannerCloseButton != null)
				bannerCloseButton.setVisibility(View.GONE);
			if (bannerImage != null)
				bannerImage.setEnabled(false);
			widgetView.enterEditMode();
		} else if (state == 3) {
			setAllowDrag(true);
			folderPanel.refreshWidgets();
			updateTopBarButtons();
			topBar.setVisibility(View.VISIBLE);
		} else if (state == 0) {
			// Only states 1 and 3 are unwound; leaving 0 or 2 changes nothing here.
			if ((this.state != 0) && (this.state != 2)) {
				setAllowDrag(false);
				if (bannerCloseButton != null)
					bannerCloseButton.setVisibility(View.VISIBLE);
				if (bannerImage != null)
					bannerImage.setEnabled(true);
				widgetView.exitEditMode();
				topBar.setVisibility(View.INVISIBLE);
				// An open folder re-lays its widgets as well.
				if (folderShown)
					folderPanel.layoutWidgets();
			}
		}
		// The listener gets the old and new state before the field is updated, so it can compare
		// them.
		if (widgetCenterListener != null)
			widgetCenterListener.onScrollChanged(this.state, state);
		this.state = state;
	}
	
	/**
	 * Records the tile, makes sure the panel exists and posts the show step so it runs after
	 * pending layout. Below API 19 the panel is made visible at once. A panel that was never
	 * measured triggers a layout request so onLayout can place it before the animation.
	 */
	public void showFolder(HomeWidget folder) {
		folderShown = true;
		pendingWidget = folder;
		ensureFolderPanel();
		if (Build.VERSION.SDK_INT < 19)
			folderPanel.setVisibility(VISIBLE);
		if (folderPanel.getMeasuredWidth() == 0)
			requestLayout();
		handler.post(new WidgetCenterShowRunnable(this));
	}
	
	/**
	 * Clearing folderShown at once sends widget operations back to the grid immediately, while the
	 * hide step runs later from the handler. An unfinished title edit is committed first. The
	 * panel must already exist.
	 */
	public void exitFolder() {
		folderShown = false;
		if (folderPanel.isEditing())
			folderPanel.commitTitleEdit();
		handler.post(new WidgetCenterHideRunnable(this));
	}
	
	/**
	 * Inflates the panel once, attached to this layer but invisible. Inflating with this view as
	 * parent and attachToRoot false keeps the XML layout params, which onLayout reads as
	 * FrameLayout params.
	 */
	public FolderPanel ensureFolderPanel() {
		synchronized (WidgetCenter.class) {
			if (folderPanel == null) {
				folderPanel = (FolderPanel) LayoutInflater.from(getContext()).inflate(R.layout.homepage_widget_folder_panel, this, false);
				folderPanel.setVisibility(INVISIBLE);
				addView(folderPanel);
				// The folder triggers live inside the panel layout and get the listener that is
				// set at this moment.
				folderUpTrigger = (ScrollTriggerView) folderPanel.findViewById(R.id.folder_up_trigger);
				folderBottomTrigger = (ScrollTriggerView) folderPanel.findViewById(R.id.folder_bottom_trigger);
				folderUpTrigger.setWidgetCenterCallBack(widgetCenterListener);
				folderBottomTrigger.setWidgetCenterCallBack(widgetCenterListener);
			}
		}
		return folderPanel;
	}
	
	public boolean isFolderShown() {
		return folderShown;
	}
	
	HomeWidget getCurrentWidget() {
		// Either widget may be null, which updateTopBarButtons handles by disabling both buttons.
		return folderShown ? folderPanel.getLastWidget() : widgetView.getFocusWidget();
	}
	
	public void setFocusWidget(HomeWidget widget) {
		widgetView.setFocusWidget(widget);
		updateTopBarButtons();
	}
	
	public void setFocusPanelWidget(HomeWidget widget) {
		folderPanel.setFocusWidget(widget);
		updateTopBarButtons();
	}
	
	/**
	 * Needs createTopBar to have run, since both buttons are used without null checks. A button is
	 * toggled only when its enabled state changes, and drops to 20% alpha when disabled. With no
	 * item data nothing changes, and with no BrowserController the background button keeps its
	 * previous state.
	 */
	public void updateTopBarButtons(){
		HomeWidget widget = getCurrentWidget();
		if (widget == null) {
			if (pinToHomeButton.isEnabled()) {
				pinToHomeButton.setEnabled(false);
				ListViewHelper.setAlpha(pinToHomeButton, 0.2f);
			}
			if (openBackgroundButton.isEnabled()) {
				openBackgroundButton.setEnabled(false);
				ListViewHelper.setAlpha(openBackgroundButton, 0.2f);
			}
		} else {
			HomeWidgetData data = widget.getItem();
			if (data != null) {
				// Example: a tile with an ordinary web URL enables pinning, while a FolderNode or
				// a URL starting with the sites-page prefix disables it.
				if (!(data instanceof FolderNode) 
						&& !data.getUrl().startsWith("ext:localpage:lp_navi_android_sites")) {
					if (!pinToHomeButton.isEnabled()) {
						pinToHomeButton.setEnabled(true);
						ListViewHelper.setAlpha(pinToHomeButton, 1f);
					}
				} else {
					if (pinToHomeButton.isEnabled()) {
						pinToHomeButton.setEnabled(false);
						ListViewHelper.setAlpha(pinToHomeButton, 0.2f);
					}
				}
				if (null != BrowserController.getInstance()) {
					// The background button also needs the browser to report more than one window.
					if (!(data instanceof FolderNode)
							&& BrowserController.getInstance().hasMultipleWindows()
							&& !data.getUrl().startsWith("ext:localpage:lp_navi_android_sites")) {
						if (!openBackgroundButton.isEnabled()) {
							openBackgroundButton.setEnabled(true);
							ListViewHelper.setAlpha(openBackgroundButton, 1f);
						}
					} else {
						if (openBackgroundButton.isEnabled()) {
							openBackgroundButton.setEnabled(false);
							ListViewHelper.setAlpha(openBackgroundButton, 0.2f);
						}
					}
				}
			}
		}
	}
	
	@Override
	public void applyTheme() {
		StatsUtil.record();
		ResourceManager rm = ResourceManager.getInstance();
		if (topBar != null && pinToHomeButton != null && openBackgroundButton != null) {
			topBarBackground = ResourceManager.getInstance().getDrawable(10000);
			topBar.setBackgroundDrawable(topBarBackground);
			Drawable pinDrawable = rm.getDrawable(10176);
	        pinToHomeButton.setCompoundDrawablesWithIntrinsicBounds(pinDrawable, null, null, null);
	        pinToHomeButton.setTextColor(rm.getColor(80));
	        Drawable backgroundDrawable = rm.getDrawable(10175);
	        openBackgroundButton.setCompoundDrawablesWithIntrinsicBounds(backgroundDrawable, null, null, null);
	        openBackgroundButton.setTextColor(rm.getColor(80));

			// Only a pressed state is defined, so the buttons show the theme color while pressed
			// and no background otherwise.
			StateListDrawable d = new StateListDrawable();
			d.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(ResourceManager.getInstance().getColor(73)));
			// Each button gets its own Drawable from the shared constant state, because one
			// Drawable object can track the state of only one view.
			CardFactory.setViewBackground(pinToHomeButton, d.getConstantState().newDrawable(context.getResources()));
			CardFactory.setViewBackground(openBackgroundButton, d.getConstantState().newDrawable(context.getResources()));
		}
		if (doneButton != null) {
			doneButton.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10309));
		}
		// Any error while setting the background color is swallowed so the rest of the theme still
		// applies.
		try {
			setBackgroundColor(rm.getColor(74));
		} catch (Throwable e) {
		}
		if (bannerCloseButton != null)
			bannerCloseButton.setBackgroundDrawable(rm.getDrawable(10280));
		// Rebuilds the banner drawables with the new theme's press color and night filter.
		setBanner(currentBanner);
		updateSpeedDialButton();
		if (newArrivedLayout != null)
			newArrivedLayout.setBackgroundDrawable(rm.getDrawable(10172));
		if (newArrivedText != null) {
			newArrivedText.setCompoundDrawablesWithIntrinsicBounds(rm.getDrawable(10173), null, null, null);
			newArrivedText.setTextColor(rm.getColor(107));
		}
	}
	
	@Override
	public void onDragEnter(Object dragInfo) {

	}

	@Override
	public void onDragExit() {
	}

	/**
	 * Reports the folder-panel boundary once per crossing. When the dragged item is first found
	 * outside the panel, the listener gets onWidgetExpanded(true); it gets false only after the
	 * item is back inside. The flag stops repeated drag-over calls from firing again.
	 */
	@Override
	public void onDragOver(DragView dragView, Object dragInfo) {
		if (widgetCenterListener != null) {
			if (!dragOverFolder 
					&& !CardFactory.isDragInside(folderPanel, dragView)) {
				dragOverFolder = true;
				widgetCenterListener.onWidgetExpanded((HomeWidget) dragInfo, true);
			} else if (dragOverFolder 
					&& CardFactory.isDragInside(folderPanel, dragView)) {
				dragOverFolder = false;
				widgetCenterListener.onWidgetExpanded((HomeWidget) dragInfo, false);
			}
		}
	}

	/**
	 * Only drops outside the folder panel are reported to the listener.
	 */
	@Override
	public void onDragDrop(DragView dragView, Object dragInfo) {
		if (widgetCenterListener != null) {
			if (!CardFactory.isDragInside(folderPanel, dragView))
				widgetCenterListener.onWidgetDragged((HomeWidget) dragInfo);
		}
	}
	
	/**
	 * Additions always go to the grid, even while a folder is shown, unlike remove, swap and
	 * replace.
	 */
	public void addWidget(HomeWidget widget) {
		widgetView.addWidget(widget);
	}
	
	public void addWidgetAt(HomeWidget widget, int position) {
		widgetView.addWidget(widget, position);
	}

	/**
	 * Goes to the open folder panel when one is shown, otherwise to the grid; swapWidgets and
	 * replaceWidget follow the same rule.
	 */
	public void removeWidget(HomeWidget widget) {
		if (folderShown)
			folderPanel.removeWidget(widget);
		else 
			widgetView.removeWidget(widget);
	}
	
	public void swapWidgets(HomeWidget a, HomeWidget b) {
		if (folderShown)
			folderPanel.swapWidgets(a, b);
		else
			widgetView.swapWidgets(a, b);
	}

	/** After the folder panel has closed: no folder tile is pending any more. */
	static void finishHide(WidgetCenter center) {
		center.pendingWidget = null;
		// the edit bar is built and shown only in edit mode (a tile opened from a folder is not)
		if (center.state != 0) {
			center.updateTopBarButtons();
		}
	}

	public void replaceWidget(HomeWidget destWidget,
			HomeWidget srcWidget) {
		if (folderShown)
			folderPanel.replaceWidget(destWidget, srcWidget);
		else 
			widgetView.replaceWidget(destWidget, srcWidget);
	}
	
	/**
	 * Stores the message even when it cannot be shown, so applyTheme and configuration changes can
	 * show it again. Nothing is built in landscape; the banner views are created on the first
	 * portrait call that has an image, and are handed to the grid.
	 */
	public void setBanner(BannerMessage message) {
		currentBanner = message;
		if (message != null && message.getImage() != null) {
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (bannerLayout != null) {
					bannerLayout.setVisibility(View.GONE);
				}
				return;
			}
			if (bannerLayout == null) {
				bannerLayout = new RelativeLayout(context);
				
				int vPadding = context.getResources().getDimensionPixelSize(R.dimen.banner_layout_padding_top_bottom);
				bannerLayout.setPadding(0, vPadding, 0, vPadding);
				bannerLayout.setVisibility(View.GONE);
				bannerImage = new ImageView(context);
				bannerImage.setOnClickListener(new WidgetCenterAddClickListener(this));
				bannerImage.setId(R.id.banner_image);
				int width = context.getResources().getDimensionPixelSize(R.dimen.banner_image_width);
				int height = context.getResources().getDimensionPixelSize(R.dimen.banner_image_height);
				RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(width, height);
				bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				blp.addRule(RelativeLayout.CENTER_IN_PARENT);
				bannerLayout.addView(bannerImage, blp);
				
				bannerCloseButton = new ImageView(context);
				bannerCloseButton.setOnClickListener(new WidgetCenterRemoveClickListener(this));
				bannerCloseButton.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10280));
				blp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
				blp.setMargins(0, 0, context.getResources().getDimensionPixelSize(R.dimen.banner_close_margin_right), 0);
				blp.addRule(RelativeLayout.CENTER_VERTICAL);
				blp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.banner_image);
				bannerLayout.addView(bannerCloseButton, blp);
				widgetView.addBannerView(bannerLayout);
			}
			bannerLayout.setVisibility(View.VISIBLE);
			Bitmap image = message.getImage();
			Drawable d = new BitmapDrawable(image);
			
			// When pressed, the theme press color is layered over the image. The empty state set
			// matches any state, so it must be added after the pressed entry, or the pressed look
			// would never be chosen.
			LayerDrawable ld = new LayerDrawable(new Drawable[] {
					d, new ColorDrawable(ResourceManager.getInstance().getColor(73))
					});
			StateListDrawable sld = new StateListDrawable();
			sld.addState(new int[] {android.R.attr.state_pressed}, ld);
			sld.addState(new int[0], d);
			// Night mode wraps the whole state list in the night filter.
			if (ResourceManager.isNightMode())
				bannerImage.setImageDrawable(CardFactory.applyNightFilter(sld));
			else 
				bannerImage.setImageDrawable(sld);
		} else {
			if (bannerLayout != null) {
					bannerLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Creates the card layout on first use with the card listener current at that time; later
	 * setOnCardListener calls do not reach an existing layout.
	 */
	public void setCardData(CardList cardList) {
		if (cardLayout == null) {
			cardLayout = new CardLayout(context);
			cardLayout.setOnCardListener(cardListener);
			widgetView.addCardLayout(cardLayout);
		}
		cardLayout.setCardModel(cardList);
	}
	
	/**
	 * Forwards to the card layout's refreshCard. Like the other card methods, it does nothing for
	 * a null card or before setCardData has created the layout.
	 */
	public void insertCardItem(Card card) {
		if (card != null && cardLayout != null)
			cardLayout.refreshCard(card);
	}
	
	public void refreshCardItem(Card card) {
		if (card != null && cardLayout != null)
			cardLayout.addCard(card);
	}
	
	public void updateCardItem(Card card) {
		if (card != null && cardLayout != null)
			cardLayout.updateCard(card);
	}
	
	public void deleteCardItem(Card card) {
		if (card != null && cardLayout != null)
			cardLayout.removeCard(card);
	}
	
	public void clearCardItems() {
		if (cardLayout != null)
			cardLayout.reload();
	}
	
	public void removeCardItem(Card card) {
		if (card != null && cardLayout != null)
			cardLayout.moveToTop(card);
	}
	
	/**
	 * Clears the model by passing null while keeping the layout in the grid.
	 */
	public void resetCardLayout() {
		if (cardLayout != null)
			cardLayout.setCardModel(null);
	}
	
	public void setCardListVisibility(int visibility) {
		if (cardLayout != null)
			cardLayout.setVisibility(visibility);
	}
	
	/**
	 * Builds the strip once, attaches it just above the control bar if it is not attached, and
	 * schedules the stored hide runnable 10 seconds later.
	 */
	public void showNewArrived() {
		if (newArrivedLayout == null) {
			newArrivedLayout = new RelativeLayout(context);
			newArrivedLayout.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10172));
			newArrivedText = new TextView(context);
			newArrivedText.setCompoundDrawablesWithIntrinsicBounds(ResourceManager.getInstance().getDrawable(10173), null, null, null);
			
			newArrivedText.setTextColor(ResourceManager.getInstance().getColor(107));
			newArrivedText.setText(ResourceManager.getInstance().getString(319));
			newArrivedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					context.getResources().getDimensionPixelSize(R.dimen.homepage_card_new_arrived_text_size));
			newArrivedText.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.homepage_card_new_arrived_text_margin_left));
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			newArrivedLayout.addView(newArrivedText, rlp);
			newArrivedLayout.setOnClickListener(new WidgetCenterSettingsClickListener(this));
		}
		// indexOfChild returns -1 for a view that is not a child, so the strip is added only once.
		if (indexOfChild(newArrivedLayout) == -1) {
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.homepage_card_new_arrived_layout_heigt));
			flp.gravity = Gravity.BOTTOM;
			flp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.controlbar_height);
			addView(newArrivedLayout, flp);
		}
		handler.postDelayed(hideNewArrivedRunnable, 10000l);
	}
	
	/**
	 * Detaches and drops the strip and its text, so the next showNewArrived builds fresh views
	 * with current theme values.
	 */
	public void hideNewArrived() {
		if (newArrivedLayout != null && indexOfChild(newArrivedLayout) > 0) {
			newArrivedLayout.removeView(newArrivedText);
			removeView(newArrivedLayout);
			newArrivedText = null;
			newArrivedLayout = null;
		}
	}
	
	/**
	 * Vertical only; the horizontal offset is always 0.
	 */
	public void scrollWidgetBy(int y) {
		widgetView.smoothScrollBy(0, y);
	}
	
	/**
	 * Both show and hide build the button on first use, so they can be called in any order.
	 */
	public void showDoneButton() {
		if (doneButton == null)
			createDoneButton();
		doneButton.setVisibility(View.VISIBLE);
	}
	
	public void hideDoneButton() {
		if (doneButton == null)
			createDoneButton();
		doneButton.setVisibility(View.INVISIBLE);
	}
	
	public boolean isConnecting() {
		return connecting;
	}
	
	public void setIsConnecting(boolean isConnecting) {
		connecting = isConnecting;
	}
	
	public void setOnCardListener(AddWidgetListener listener) {
		cardListener = listener;
	}
	
	/**
	 * Re-applies the banner, hidden in landscape, and re-checks the speed-dial button against the
	 * row width for the new orientation.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setBanner(currentBanner);
		setSpeedDialVisibility(true);
	}
	
	/**
	 * With a folder open, the panel handles back first; otherwise state 2 returns to 0, state 3 to
	 * 1, and the key is consumed in every case. Without a folder, only state 1 consumes back, by
	 * returning to 0.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (folderPanel != null && folderShown) {
				if (folderPanel.onKeyDown(keyCode, event))
					return true;
				if (state == 2) {
					setState((byte) 0);
					return true;
				}
				if (state == 3)
					setState((byte) 1);
				return true;
			}
			if (state == 1) {
				setState((byte) 0);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Menu leaves an open folder or state 1 by going to state 0. It does not call exitFolder, and
	 * setState(0) unwinds edit mode only from 1 or 3.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (folderPanel != null && folderShown) {
				setState((byte) 0);
				return true;
			}
			if (state == 1) {
				setState((byte) 0);
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// keep the shown folder panel centered, shifted by its margins (also while it is still
		// hidden before its show animation, so that it grows out of the right place)
		if (folderPanel != null && folderShown) {
			int parentLeft = getPaddingLeft();
			int parentRight = right - left - getPaddingRight();
			int parentTop = getPaddingTop();
			int parentBottom = bottom - top - getPaddingBottom();
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) folderPanel.getLayoutParams();
			int width = folderPanel.getMeasuredWidth();
			int height = folderPanel.getMeasuredHeight();
			// Centers horizontally, then shifts by left minus right margin. For example, a 720 px
			// wide layer with no padding and a 600 px panel gives left 60, or 80 with a 20 px left
			// margin.
			int childLeft = parentLeft + (parentRight - parentLeft - width) / 2 + lp.leftMargin - lp.rightMargin;
			// Same centering vertically: a 1280 px tall layer and an 800 px panel with no margins
			// give top 240.
			int childTop = (parentBottom - parentTop - height) / 2 + parentTop + lp.topMargin - lp.bottomMargin;
			folderPanel.layout(childLeft, childTop, childLeft + width, childTop + height);
		}
	}
	
	/** Animates the folder panel growing out of (or shrinking into) the pending widget. */
	void animateFolderPanel(boolean show) {
		if (pendingWidget != null && folderPanel != null) {
			int[] panelCenter = new int[2];
			int[] widgetCenter = new int[2];
			// Both centers use screen coordinates, so the offset holds whatever the parents'
			// positions are.
			pendingWidget.getLocationOnScreen(widgetCenter);
			widgetCenter[0] += pendingWidget.getWidth() / 2;
			widgetCenter[1] += pendingWidget.getHeight() / 2;
			folderPanel.getLocationOnScreen(panelCenter);
			panelCenter[0] += folderPanel.getWidth() / 2;
			panelCenter[1] += folderPanel.getHeight() / 2;
			AnimationSet set = new AnimationSet(true);
			set.setInterpolator(new AccelerateDecelerateInterpolator());
			// Offset from the panel's center to the tile's center. Tile center (100, 400) and
			// panel center (360, 640) give dx -260 and dy -240, so on show the panel starts 260 px
			// left and 240 px up, then slides home while scaling from 0 around its own center.
			int dx = widgetCenter[0] - panelCenter[0];
			int dy = widgetCenter[1] - panelCenter[1];
			if (show) {
				set.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
				set.addAnimation(new TranslateAnimation(dx, 0f, dy, 0f));
			} else {
				set.addAnimation(new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
				set.addAnimation(new TranslateAnimation(0f, dx, 0f, dy));
			}
			set.setDuration(250);
			// The listener is given the direction, so it can tell a finished show from a finished
			// hide.
			set.setAnimationListener(new WidgetCenterAnimationListener(this, show));
			// startNow plus setAnimation starts the set on the next draw, which invalidate
			// requests.
			set.startNow();
			folderPanel.setAnimation(set);
			folderPanel.invalidate();
		}
	}
	
	public HomeWidget getPendingWidget() {
		return pendingWidget;
	}
	
	/**
	 * Shows the button only when cards exist and the grid has more than two rows of widgets. With
	 * visibility true the row width is 6 in landscape and 4 in portrait; otherwise the grid's
	 * current column count is used. Example: in portrait, 9 widgets > (4 << 1) = 8, so the button
	 * is needed.
	 */
	public void setSpeedDialVisibility(boolean visibility) {
		boolean needed = CardManager.getInstance().hasCards();
		if (needed) {
			int childCount = widgetView.getColumnCount();
			if (visibility) {
				if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					childCount = 6;
				} else {
					childCount = 4;
				}
			}
			needed = (widgetView.getWidgetCount() > (childCount << 1));
		}
		if (needed) {
			// Built once; later calls while it is needed leave it as it is.
			if (speedDialButton == null) {
				speedDialButton = new Button(context);
				speedDialButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.homepage_speed_button_text_size));
				speedDialButton.setBackgroundDrawable(null);
				speedDialButton.setOnTouchListener(new WidgetCenterButtonTouchListener(this));
				updateSpeedDialButton();
				widgetView.setSpeedDialExpand(SettingsManager.getInstance().isSpeedDialExpanded());
				widgetView.addSpeedDialButton(speedDialButton);
			}
		} else if (speedDialButton != null) {
			ListViewHelper.removeFromParent(speedDialButton);
			widgetView.setSpeedDialExpand(true);
			SettingsManager.getInstance().setSpeedDialExpanded(true);
			speedDialButton = null;
		}
	}
	
	
}
