/*
 * Drives the main download screen: a title bar with two buttons, the task list, a blank page for
 * empty lists, a bottom bar with delete and filter controls, a filter popup and a short-lived hint
 * bubble. The mode field (1, 2 or 3) picks which task vector refreshList pulls from the wrapper
 * and which title and blank text appear, and setMode redraws both only when the mode really
 * changes. Views are bound in onFinishInflate, so setDownloadWrapper, which switches to mode 1 and
 * fills the list, must come after inflation. Package-private static helpers and fields let the
 * separate listener classes show tips, open the popup, change mode and call the
 * DownloadLayoutListener.
 */
package com.uc.download.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.BrowserController;
import com.uc.browser.UCTitleBar;
import com.uc.browser.tr.R;

import java.util.Vector;

import unnamed.DensityUtil;
import unnamed.DownloadListAdapter;
import unnamed.DownloadManagerWrapper;
import unnamed.ListViewHelper;
import unnamed.ResourceManager;
import unnamed.StringUtils2;
import unnamed.TaskRecord;

public class DownloadLayout extends RelativeLayout
{
	/**
	 * Starts at -1 so the first setMode(1) always counts as a change.
	 */
	private int mode;
	private UCTitleBar titleBar;
	private Button fileButton;
	private Button udiskButton;
	private View blankLayout;
	private TextView blankText;
	private ListView listView;
	private RelativeLayout bottomLayout;
	private ImageView deleteImage;
	private TextView availableSpaceText;

	/**
	 * Filter popup, package-private for the listener classes; taskSelectShown records whether
	 * touches outside it are being intercepted.
	 */
	LinearLayout taskSelectLayout;
	private ImageView taskSelectImage;
	private Button allTaskSelectButton;
	private Button downloadingTaskSelectButton;
	private Button downloadedTaskSelectButton;
	private ImageView divider1;
	private ImageView divider2;

	private DownloadListAdapter adapter;
	private DownloadManagerWrapper downloadWrapper;

	DownloadLayoutListener listener;

	Context context;

	/**
	 * Created on the first showTip and reused after that to schedule hideTipRunnable.
	 */
	Handler handler;

	Runnable hideTipRunnable;
	/**
	 * Single reusable hint view; null after removeTip has run.
	 */
	TextView tipView;

	boolean taskSelectShown;

	public DownloadLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.mode = -1;

		this.taskSelectShown = false;

		this.hideTipRunnable = new DownloadLayoutHideRunnable(this);

		this.context = context;

		setBackgroundColor(ResourceManager.getInstance().getColor(21));
	}

	/**
	 * Setting the current mode again does nothing, so this cannot force a reload; refreshList does
	 * that.
	 */
	private void setMode(int mode)
	{
		if (this.mode != mode) {
			this.mode = mode;

			updateTitle();
			refreshList();
		}
	}

	/**
	 * Static entry point through which the listener classes reach setMode.
	 */
	static void changeMode(DownloadLayout layout, int mode)
	{
		layout.setMode(mode);
	}

	// Shows a short-lived hint; the id is both the text resource and the key for placing it in onLayout.
	static void showTip(DownloadLayout layout, int id, boolean alignRight)
	{
		// The text view is created once and reused; later calls only change its id, text,
		// background and margins.
		if (layout.tipView == null) {
			layout.tipView = new TextView(layout.context);
			layout.tipView.setTextColor(ResourceManager.getInstance().getColor(144));
			layout.tipView.setTextSize(10.667F);
		}
		layout.tipView.setId(id);
		layout.tipView.setText(ResourceManager.getInstance().getString(id));

		// -2 is WRAP_CONTENT. onLayout reads leftMargin for bottom-bar tips and rightMargin for
		// title-bar tips, so only one margin is set to 10dp and the other to 0.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
		if (alignRight) {
			params.leftMargin = 0;
			params.rightMargin = DensityUtil.dipToPx(layout.context, 10.0F);
			layout.tipView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10110));
		} else {
			params.leftMargin = DensityUtil.dipToPx(layout.context, 10.0F);
			params.rightMargin = 0;
			layout.tipView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10105));
		}

		// Detaching first keeps addView from failing while the reused view is still attached from
		// an earlier tip.
		ListViewHelper.removeFromParent(layout.tipView);

		Animation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
		alphaAnimation.setDuration(150L);
		layout.tipView.setAnimation(alphaAnimation);
		layout.addView(layout.tipView, params);
		if (layout.tipView != null) {
			if (layout.handler == null) {
				layout.handler = new Handler();
			}

			// Cancelling the pending hide first makes each new tip restart the full 2000 ms timer
			// instead of being cut short by the previous one.
			layout.handler.removeCallbacks(layout.hideTipRunnable);
			layout.handler.postDelayed(layout.hideTipRunnable, 2000L);
		}
	}

	/**
	 * The flag is set before the fade-in starts, so dispatchTouchEvent intercepts outside touches
	 * at once.
	 */
	static void showTaskSelect(DownloadLayout layout)
	{
		layout.taskSelectShown = true;
		layout.taskSelectLayout.setVisibility(View.VISIBLE);

		Animation animation = AnimationUtils.loadAnimation(BrowserController.getInstance().getContext(), R.anim.fade_in_menubox);
		animation.setDuration(150L);

		layout.taskSelectLayout.startAnimation(animation);
		layout.taskSelectLayout.invalidate();
	}

	/**
	 * Detaches and drops the hint; the next showTip builds a fresh view.
	 */
	static void removeTip(DownloadLayout layout)
	{
		if (layout.tipView != null) {
			layout.removeView(layout.tipView);
			layout.tipView = null;
		}
	}

	/**
	 * Mode 2 and mode 3 each have their own blank-page string, and any other mode uses the
	 * default. Does nothing until onFinishInflate has bound blankText.
	 */
	private void updateBlankText() {
		if (blankText != null) {
			if (mode == 2) {
				blankText.setText(ResourceManager.getInstance().getString(390));
			} else if (mode == 3) {
				blankText.setText(ResourceManager.getInstance().getString(389));
			} else {
				blankText.setText(ResourceManager.getInstance().getString(388));
			}
		}
	}

	/**
	 * Same three-way choice for the title; the mode-2 and mode-3 strings are the labels
	 * onFinishInflate gives the downloading and downloaded filter buttons.
	 */
	private void updateTitle() {
		if (mode == 2) {
			titleBar.setText(ResourceManager.getInstance().getString(594));
		} else if (mode == 3) {
			titleBar.setText(ResourceManager.getInstance().getString(593));
		} else {
			titleBar.setText(ResourceManager.getInstance().getString(483));
		}
	}

	public final int getFirstVisiblePosition()
	{
		return this.listView.getFirstVisiblePosition();
	}

	/**
	 * Null tasks are ignored; the adapter finds this task's row inside listView.
	 */
	public final void updateTask(TaskRecord task) {
		if (task != null) {
			adapter.updateTask(listView, task);
		}
	}

	public final void updateTaskProgress(TaskRecord task, int progress) {
		if (task != null)
			this.adapter.updateProgress(this.listView, task, progress);
	}

	/**
	 * Pixel offset of the first visible row's top from the list's top, negative when that row is
	 * partly scrolled off and 0 for an empty list; paired with getFirstVisiblePosition so a scroll
	 * position can be restored elsewhere.
	 */
	public final int getListScrollOffset()
	{
		View firstChild = this.listView.getChildAt(0);
		if (firstChild != null) {
			return firstChild.getTop();
		}
		return 0;
	}

	public final boolean isTaskSelectShown()
	{
		return this.taskSelectShown;
	}

	/**
	 * The flag is cleared at once, so touches pass through again during the 150 ms fade-out; the
	 * animation listener receives the end of the fade.
	 */
	public final void hideTaskSelect()
	{
		this.taskSelectShown = false;

		Animation animation = AnimationUtils.loadAnimation(BrowserController.getInstance().getContext(), R.anim.fade_out_menubox);
		animation.setDuration(150L);
		animation.setAnimationListener(new DownloadLayoutHideAnimationListener(this));

		this.taskSelectLayout.startAnimation(animation);
		this.taskSelectLayout.invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean bool;
		// While the popup is shown, every touch outside it is swallowed for the whole gesture and
		// the popup closes on ACTION_UP, so the dismissing tap never reaches the list or buttons.
		if ((this.taskSelectShown) && (!ListViewHelper.isTouchInView(this.taskSelectLayout, this, event)))
		{
			if (event.getAction() == MotionEvent.ACTION_UP) {
				hideTaskSelect();
			}
			bool = true;
		} else {
			bool = super.dispatchTouchEvent(event);
		}
		return bool;
	}

	public final int getMode() {
		return this.mode;
	}

	/**
	 * Does nothing until a wrapper is set. Mode 2 lists downloading tasks, mode 3 downloaded
	 * tasks, and any other mode all tasks.
	 */
	public final void refreshList()
	{
		if (this.downloadWrapper != null) {
			Vector tasks;

			if (mode == 2) {
				tasks = this.downloadWrapper.getDownloadingTasks();
			} else if (mode == 3) {
				tasks = this.downloadWrapper.getDownloadedTasks();
			} else {
				tasks = this.downloadWrapper.getAllTasks();
			}

			// A null or empty vector shows the blank page and hides the list and the delete icon,
			// without passing anything to the adapter.
			if (tasks == null || tasks.isEmpty()) {
				updateBlankText();
				blankLayout.setVisibility(View.VISIBLE);
				deleteImage.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
			} else {
				if (listView.getVisibility() != View.VISIBLE) {
					listView.setVisibility(View.VISIBLE);
				}
				if (deleteImage.getVisibility() != View.VISIBLE) {
					deleteImage.setVisibility(View.VISIBLE);
				}
				if (blankLayout != null) {
					if (blankLayout.getVisibility() == View.VISIBLE) {
						blankLayout.setVisibility(View.GONE);
					}
				}

				// Only a non-empty vector reaches the adapter.
				adapter.setTasks(tasks);
			}
		}
	}

	public final int getBottomHeight() {
		return this.bottomLayout.getHeight();
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		this.titleBar = ((UCTitleBar)findViewById(R.id.download_layout_titlebar));
		// The title is set here while mode is still -1, so it shows the default string until
		// setMode runs.
		this.titleBar.setOnClickListener(new DownloadLayoutBackClickListener(this));

		updateTitle();

		ResourceManager resourceManager = ResourceManager.getInstance();
		this.fileButton = ((Button)this.titleBar.findViewById(R.id.download_layout_title_file_button));
		this.fileButton.setBackgroundDrawable(resourceManager.getDrawable(10302));
		this.fileButton.setText(resourceManager.getString(275));
		this.fileButton.setOnClickListener(new FileButtonClickListener(this));
		this.fileButton.setOnLongClickListener(new FileButtonLongClickListener(this));

		this.udiskButton = ((Button)this.titleBar.findViewById(R.id.download_layout_title_udisk_button));
		this.udiskButton.setBackgroundDrawable(resourceManager.getDrawable(10303));
		this.udiskButton.setText(resourceManager.getString(376));
		this.udiskButton.setOnClickListener(new UdiskButtonClickListener(this));
		this.udiskButton.setOnLongClickListener(new UdiskButtonLongClickListener(this));

		this.bottomLayout = ((RelativeLayout)findViewById(R.id.download_bottom_layout));
		this.bottomLayout.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10244));
		// Setting a listener that does nothing makes the bottom bar clickable, so taps on it are
		// consumed instead of reaching views beneath.
		this.bottomLayout.setOnClickListener(new EmptyClickListener());

		this.deleteImage = ((ImageView)this.bottomLayout.findViewById(R.id.download_layout_bottom_delete_image));
		this.deleteImage.setImageDrawable(resourceManager.getDrawable(10094));
		this.deleteImage.setBackgroundDrawable(resourceManager.getDrawable(10299));
		this.deleteImage.setOnClickListener(new DownloadLayoutEmptyClickListener(this));
		this.deleteImage.setOnLongClickListener(new DownloadLayoutLongClickListener(this));

		this.availableSpaceText = ((TextView)this.bottomLayout.findViewById(R.id.download_available_space_text));
		this.availableSpaceText.setTextColor(resourceManager.getColor(304));

		this.listView = ((ListView)findViewById(R.id.download_layout_listview));
		this.listView.setDivider(new ColorDrawable(resourceManager.getColor(23)));
		this.listView.setDividerHeight(1);
		this.listView.setBackgroundColor(resourceManager.getColor(21));
		this.adapter = new DownloadListAdapter(getContext());
		this.listView.setAdapter(this.adapter);
		// Row taps and long presses go to separate listener classes bound to this layout.
		this.listView.setOnItemClickListener(new DownloadLayoutItemClickListener(this));
		this.listView.setOnItemLongClickListener(new DownloadLayoutItemLongClickListener(this));

		this.taskSelectImage = ((ImageView)findViewById(R.id.download_layout_task_select_image));
		this.taskSelectImage.setBackgroundDrawable(resourceManager.getDrawable(10299));
		this.taskSelectImage.setImageDrawable(resourceManager.getDrawable(10100));
		this.taskSelectImage.setOnClickListener(new DownloadLayoutToggleClickListener(this));
		this.taskSelectImage.setOnLongClickListener(new DownloadLayoutSelectLongClickListener(this));

		this.taskSelectLayout = ((LinearLayout)findViewById(R.id.download_task_select_layout));
		this.taskSelectLayout.setBackgroundDrawable(resourceManager.getDrawable(10095));

		this.allTaskSelectButton = ((Button)this.taskSelectLayout.findViewById(R.id.download_all_task_select_button));
		this.allTaskSelectButton.setText(resourceManager.getString(582));
		this.allTaskSelectButton.setBackgroundDrawable(resourceManager.getDrawable(10300));
		this.allTaskSelectButton.setTextColor(resourceManager.getColor(63));
		this.allTaskSelectButton.setOnClickListener(new DownloadLayoutSortByNameClickListener(this));

		this.downloadedTaskSelectButton = ((Button)this.taskSelectLayout.findViewById(R.id.download_downloaded_task_select_button));
		this.downloadedTaskSelectButton.setText(resourceManager.getString(593));
		this.downloadedTaskSelectButton.setBackgroundDrawable(resourceManager.getDrawable(10300));
		this.downloadedTaskSelectButton.setTextColor(resourceManager.getColor(63));
		this.downloadedTaskSelectButton.setOnClickListener(new DownloadLayoutSortByTimeClickListener(this));

		this.downloadingTaskSelectButton = ((Button)this.taskSelectLayout.findViewById(R.id.download_downloading_task_select_button));
		this.downloadingTaskSelectButton.setText(resourceManager.getString(594));
		this.downloadingTaskSelectButton.setBackgroundDrawable(resourceManager.getDrawable(10300));
		this.downloadingTaskSelectButton.setTextColor(resourceManager.getColor(63));
		this.downloadingTaskSelectButton.setOnClickListener(new DownloadLayoutSortBySizeClickListener(this));

		this.divider1 = ((ImageView)this.taskSelectLayout.findViewById(R.id.download_task_select_divider_image1));
		this.divider1.setBackgroundDrawable(new ColorDrawable(resourceManager.getColor(23)));
		this.divider2 = ((ImageView)this.taskSelectLayout.findViewById(R.id.download_task_select_divider_image2));
		this.divider2.setBackgroundDrawable(new ColorDrawable(resourceManager.getColor(23)));

		// The blank page is bound only while blankLayout is null; updateBlankText then fills its
		// text for the current mode.
		if (this.blankLayout == null) {
			this.blankLayout = findViewById(R.id.download_blank_layout);
			this.blankLayout.setBackgroundColor(resourceManager.getColor(21));

			((ImageView)this.blankLayout.findViewById(R.id.download_blank_page_icon)).setImageDrawable(ResourceManager.getInstance().getDrawable(10091));

			this.blankText = ((TextView)this.blankLayout.findViewById(R.id.download_blank_page_text));
			this.blankText.setTextColor(resourceManager.getColor(140));

			updateBlankText();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// After the normal pass the hint is placed by hand according to its id: 275 and 376 hang
		// below the title bar, right-aligned to the file or udisk button minus rightMargin, while
		// 109 and 251 sit on top of the bottom bar, starting at the delete or filter image's left
		// edge plus leftMargin.
		super.onLayout(changed, left, top, right, bottom);
		if (this.tipView != null) {
			if (indexOfChild(this.tipView) >= 0) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.tipView.getLayoutParams();
				int tipRight;
				int tipBottom;
				int tipLeft;
				int tipTop;
				if (this.tipView.getId() == 109) {
					// With deleteImage left 40, leftMargin 15, a measured size of 120x30 and the
					// bottom bar's top at 700, the box is (55, 670, 175, 700).
					tipLeft = params.leftMargin + this.deleteImage.getLeft();
					tipTop = this.bottomLayout.getTop() - this.tipView.getMeasuredHeight();
					tipRight = tipLeft + this.tipView.getMeasuredWidth();
					tipBottom = this.bottomLayout.getTop();
				}
				else if (this.tipView.getId() == 275) {
					tipRight = this.fileButton.getRight() - params.rightMargin;
					tipLeft = tipRight - this.tipView.getMeasuredWidth();
					tipTop = this.titleBar.getBottom();
					tipBottom = tipTop + this.tipView.getMeasuredHeight();
				}
				else if (this.tipView.getId() == 376) {
					tipRight = this.udiskButton.getRight() - params.rightMargin;
					tipLeft = tipRight - this.tipView.getMeasuredWidth();
					tipTop = this.titleBar.getBottom();
					tipBottom = tipTop + this.tipView.getMeasuredHeight();
				} else if (this.tipView.getId() == 251) {
					tipLeft = params.leftMargin + this.taskSelectImage.getLeft();
					tipTop = this.bottomLayout.getTop() - this.tipView.getMeasuredHeight();
					tipRight = tipLeft + this.tipView.getMeasuredWidth();
					tipBottom = this.bottomLayout.getTop();
				} else {
					// Any other id collapses the hint to an empty box at the origin.
					tipRight = 0;
					tipBottom = 0;
					tipLeft = 0;
					tipTop = 0;
				}
				this.tipView.layout(tipLeft, tipTop, tipRight, tipBottom);
			}
		}
	}

	/**
	 * Empty text hides the label. The drawable always replaces the bottom bar background, so the
	 * intended one must be passed even when only the text changes.
	 */
	public void setAvailableSpaceTextView(String text, Drawable drawable) { if (StringUtils2.isNotEmpty(text)) {
		this.availableSpaceText.setText(text);
		this.availableSpaceText.setVisibility(View.VISIBLE);
	} else {
		this.availableSpaceText.setVisibility(View.GONE);
	}
	this.bottomLayout.setBackgroundDrawable(drawable);
	}

	public void setDownloadLayoutListener(DownloadLayoutListener downloadLayoutListener) {
		this.listener = downloadLayoutListener;
	}

	/**
	 * A non-null wrapper switches to mode 1, which redraws title and list only when coming from
	 * another mode; a null wrapper leaves the current list on screen.
	 */
	public void setDownloadWrapper(DownloadManagerWrapper downloadWrapper)
	{
		this.downloadWrapper = downloadWrapper;
		if (this.downloadWrapper != null)
			setMode(1);
	}
}
