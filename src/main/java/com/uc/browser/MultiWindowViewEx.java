/*
 * Builds and animates a panel listing the browser's open windows, with a button that opens
 * another. showWindowList refreshes the button state, rebuilds the rows from a new WindowModel,
 * puts them into the content area and fades the frame in. startHideAnimation fades the frame out
 * and passes the animation's end to the caller's listener. Row clicks and closes arrive through
 * the WindowListListener callbacks and are forwarded to BrowserController. The frame background is
 * a ProgressDrawable whose progress is triangleX as a fraction of the view width, recomputed after
 * each layout and theme change.
 */
package com.uc.browser;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.uc.browser.tr.R;

import java.util.Vector;

import unnamed.BaseHandler;
import unnamed.HashUtil;
import unnamed.MessageHub;
import unnamed.ProgressDrawable;
import unnamed.ResourceChangeListener;
import unnamed.ResourceManager;
import unnamed.StatsLogger;
import unnamed.StringUtils;
import unnamed.WindowEntry;
import unnamed.WindowListListener;
import unnamed.WindowModel;

public class MultiWindowViewEx extends RelativeLayout implements View.OnClickListener, ResourceChangeListener, WindowListListener {
	private ProgressDrawable backgroundDrawable = null;

	private RelativeLayout contentLayout;
	private SAnimLinearLayout frameLayout; // for animation
	private Animation fadeInAnim;
	private Animation fadeOutAnim;

	/**
	 * Set to the current time whenever the show or hide animation starts; it is static, so all
	 * instances share it.
	 */
	public static long lastAnimTime = 0;
	private Button newWindowButton; // bottom button
	/**
	 * -1 means unset, and updateBackground then uses the default progress of 0.75.
	 */
	private int triangleX = -1;

	/**
	 * showWindowList replaces this with a fresh WindowModel on every call, which overwrites any
	 * model passed to setWindowModel; clearWindows needs it to be non-null.
	 */
	private WindowModel windowList; // 窗口栏
	private MultiWindowListLayout windowListLayout;

	public MultiWindowViewEx(Context context, AttributeSet arg1) {
		super(context, arg1);
		fadeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_menubox);
		fadeOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_menubox);

		init(context);
	}

	public MultiWindowViewEx(Context context, int triangle) {
		super(context);
		fadeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_menubox);
		fadeOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_menubox);

		// This runs before init, so updateBackground still finds backgroundDrawable null and does
		// nothing. The stored value takes effect when init calls onThemeChanged.
		setTriangleX(triangle);
		init(context);
	}

	public MultiWindowViewEx(Context context, AttributeSet arg1, int arg2) {
		super(context, arg1, arg2);
		fadeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_menubox);
		fadeOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_menubox);

		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot is true, so the inflated children become children of this view and the
		// findViewById calls below can find them.
		inflater.inflate(R.layout.multiwindow_manager_ex, this, true);

		contentLayout = (RelativeLayout) findViewById(R.id.content);

		newWindowButton = (Button) findViewById(R.id.new_window_button);
		newWindowButton.setOnClickListener(this);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension, which is already in pixels, is
		// used without further scaling.
		newWindowButton.setTextSize(0, getResources().getDimension(
				R.dimen.multiwindow_new_window_button_textsize));
		newWindowButton.setText(ResourceManager.getInstance().getString(76));

		// Applies the theme once now, then registers for later theme changes.
		onThemeChanged();
		
		ResourceManager.getInstance().addListener(this);
	}

	/**
	 * Only re-enables the button, and only when fewer than 10 windows are open; the theme is
	 * applied again so the text colours match the enabled state.
	 */
	private void updateNewWindowButton() {
		WindowState wstate = BrowserController.getInstance().getWindowList();
		if (wstate == null) {
			return;
		}
		int windowCount = wstate.getCount();
		if (!newWindowButton.isEnabled() && windowCount < 10) {
			newWindowButton.setEnabled(true);
			applyButtonTheme();
		}
	}

	/**
	 * Example: triangleX 360 on a width of 480 gives 0.75. Before the first layout the width is 0,
	 * so the default is kept and there is no division by zero.
	 */
	private void updateBackground() {
		if (backgroundDrawable != null) {
			float percent = (float) 0.75;

			if (triangleX != -1) {
				int width = getWidth();
				if (width != 0) {
					percent = (float) triangleX / (float) width;
				}
			}

			backgroundDrawable.setProgress(percent);
			invalidate();
		}
	}

	private void applyButtonTheme() {
		if (newWindowButton != null) {
			Drawable drawable = ResourceManager.getInstance().getDrawable(10282);

			newWindowButton.setBackgroundDrawable(drawable);

			// The first colour applies only when the button is pressed, enabled and in a focused
			// window at once; the empty state set matches every other case and gives the second
			// colour.
			int[][] states = new int[][] {
					new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled,
							android.R.attr.state_window_focused }, new int[] {} };
			int[] colors = new int[] {
					ResourceManager.getInstance().getColor(13),
					ResourceManager.getInstance().getColor(12) };
			ColorStateList colorStateList = new ColorStateList(states, colors);
			newWindowButton.setTextColor(colorStateList);
		}
	}

	@Override
	public final void onThemeChanged() {
		ResourceManager rm = ResourceManager.getInstance();
		// A new drawable is built on each theme change and bound to the frame, so updateBackground
		// has to apply the progress to it again.
		backgroundDrawable = new ProgressDrawable(new Drawable[] {
				rm.getDrawable(10267),
				rm.getDrawable(10268),
				rm.getDrawable(10269) });

		frameLayout = (SAnimLinearLayout) findViewById(R.id.frame);		
		frameLayout.setBackgroundDrawable(backgroundDrawable);

		updateBackground();

		applyButtonTheme();
	}

	@Override
	public final void onItemClick(int pos) {
		BrowserController.getInstance().postMessageWithObject(BaseHandler.MSG_SELECT_WINDOW,  pos, 0);
		BrowserController.getInstance().dismissProgress();
	}

	public final void showWindowList(Context context) {
		lastAnimTime = System.currentTimeMillis();
		
    	if (frameLayout == null) {
    	    frameLayout = (SAnimLinearLayout) findViewById(R.id.frame);
    	}
		// Clears any listener left on the frame before the new animation starts.
		frameLayout.listener = null;
    	
		updateNewWindowButton();

		this.windowList = new WindowModel();

		windowListLayout = new MultiWindowListLayout(context);

		int wcount = windowList.getCount();

		Vector data = new Vector();

		for (int i = 0; i < wcount; ++i) {
			WindowItem wi = (WindowItem) windowList.getItem(i);
			String title = wi.title;
			String url = wi.url;
			WindowEntry we = new WindowEntry();
			// Rows with an empty title show a fixed default title instead.
			we.setTitle(StringUtils.isEmpty(title) ? "UC Browser" : title);

			// Pages with the "ext:" scheme or the local page prefix get no URL, so only
			// their title is shown.
			if (url != null && !url.startsWith("ext:") && !url.startsWith(unnamed.LocalPages.getLocalUrlPrefix())) {
				we.setUrl(url);
			}

			// The id is the row's index i in the model.
			we.setId(i);

			data.add(we);
		}

		// Removing the old list first keeps repeated calls from stacking list layouts.
		contentLayout.removeAllViews();

		windowListLayout.listView.setItems(data);
		windowListLayout.listView.setCurrentIndex(windowList.getCurrentIndex());

		contentLayout.addView(windowListLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		windowListLayout.listView.setListener(this);

		frameLayout.startAnimation(fadeInAnim); // run the animation
	}

	// for animation
	public final void startHideAnimation(Animation.AnimationListener listener) {
		lastAnimTime = System.currentTimeMillis();
		
    	if (frameLayout == null) {
    	    frameLayout = (SAnimLinearLayout) findViewById(R.id.frame);
    	}
    	frameLayout.listener = null;
		// set the animation listener
		fadeOutAnim.setAnimationListener(listener);

		frameLayout.startAnimation(fadeOutAnim);
	}

	public final void clearWindows() {
		windowList.clear();
	}

	@Override
	public final void onItemClose(int index) {
		if (BrowserController.getInstance() != null) {
			BrowserController.getInstance().closeWindow(index);
			// The last row closed: the window opened in its place shows, as after "new window".
			if (windowListLayout.listView.getItemCount() == 0) {
				BrowserController.getInstance().dismissProgress();
			}
		}

		updateNewWindowButton();
	}

	@Override
	public void onClick(View here) {
		int windowCount;

		if (BrowserController.getInstance() == null || BrowserController.getInstance().getWindowList() == null) {
			return;
		}

		windowCount = BrowserController.getInstance().getWindowList().getCount();

		// to add a new window
		if (windowCount < 10) {		
			MessageHub.sender.sendMessage(BaseHandler.MSG_NEW_WINDOW, 0, 0, "ext:startpage");
		} else {
			Toast.makeText(getContext(), 
					ResourceManager.getInstance().getString(654), Toast.LENGTH_SHORT).show();
		}

		// Runs in both branches, so the panel is dismissed and the event is logged even when no
		// window was added.
		BrowserController.getInstance().dismissProgress();
		StatsLogger.logEvent("ms21");
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The width is known only after layout, so the background progress is recomputed here.
		updateBackground();
	}

	public void setWindowModel(WindowModel model) {
		this.windowList = model;
	}

	public void setTriangleX(int position) {
		this.triangleX = position;
		updateBackground();
	}
}
