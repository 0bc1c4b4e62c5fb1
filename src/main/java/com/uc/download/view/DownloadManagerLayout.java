/*
 * Stacks an edit list over the main DownloadLayout: the main list is inflated once in init and
 * stays, while the edit layout is inflated by enterEditMode, laid on top and dropped by
 * exitEditMode. Task events from outside are routed by the main layout's mode to whichever list is
 * active, either as a one-row update or as a full refresh. Callbacks from both child layouts are
 * forwarded one-to-one to a DownloadEditSelectionListener, each to the listener method named in
 * its body. setDownloadWrapper should come before enterEditMode, because the edit layout receives
 * the wrapper, mode, selected task and scroll position when it is entered.
 */
package com.uc.download.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.uc.browser.tr.R;

import java.util.List;

import unnamed.DownloadManagerWrapper;
import unnamed.ListViewHelper;
import unnamed.ResourceManager;
import unnamed.StatsLogger;
import unnamed.TaskRecord;

public class DownloadManagerLayout extends FrameLayout
	implements DownloadLayoutListener, DownloadEditActionListener
{
	private Context context;
	private DownloadLayout layout;
	private DownloadEditLayout editLayout;
	private DownloadManagerWrapper downloadWrapper;

	private DownloadEditSelectionListener listener;

	/**
	 * True only between enterEditMode and exitEditMode; while it is set, routeTask and
	 * refreshActive send work to the edit layout.
	 */
	private boolean editMode;

	public DownloadManagerLayout(Context context)
	{
		super(context);

		this.editMode = false;

		init(context);
	}

	public DownloadManagerLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.editMode = false;
		init(context);
	}

	private void init(Context context)
	{
		this.context = context;
		setOnClickListener(new DownloadLayoutNoOpClickListener());
		setBackgroundColor(ResourceManager.getInstance().getColor(21));

		// Inflated with attachToRoot false, then added with match-parent params and gravity 51
		// (TOP | LEFT).
		this.layout = ((DownloadLayout)LayoutInflater.from(this.context).inflate(R.layout.download_layout, this, false));
		this.layout.setDownloadLayoutListener(this);
		addView(this.layout, new FrameLayout.LayoutParams(-1, -1, 51));
	}

	/**
	 * One-row update for whichever list is active; null tasks are ignored.
	 */
	private void routeTask(TaskRecord task) {
		if (task != null) {
			if (this.editMode && this.editLayout != null) {
				this.editLayout.updateTask(task);
			}
			else
				this.layout.updateTask(task);
		}
	}

	private void refreshActive() {
		if (this.editMode && this.editLayout != null) {
			this.editLayout.refreshList();
		} else {
			this.layout.refreshList();
		}
	}

	@Override
	public final void onEditCleared()
	{
		if (listener != null) {
			listener.isSelectable();
		}
	}

	@Override
	public final void onDeleteItems(List tasks)
	{
		if (listener != null) {
			listener.onItemsSelected(tasks);
		}
	}

	@Override
	public final void onRenameItem(TaskRecord task)
	{
		if (listener != null) {
			listener.onItemOpened(task);
		}
	}

	/**
	 * Progress updates are skipped while the main list is in mode 3.
	 */
	public final void updateTaskProgress(TaskRecord task, int progress) {
		if (this.layout.getMode() == 3) {
			// nothing
		} else if (this.editMode && this.editLayout != null) {
			this.editLayout.updateTaskProgress(task, progress);
		} else
			this.layout.updateTaskProgress(task, progress);
	}

	@Override
	public final void onBackClick()
	{
		if (listener != null)
			listener.isSelectable();
	}

	@Override
	public final void onShareItems(List tasks)
	{
		if (listener != null)
			listener.onItemsDeselected(tasks);
	}

	@Override
	public final void onOpenItem(TaskRecord task)
	{
		if (listener != null)
			listener.onItemDeleted(task);
	}

	@Override
	public final void onCancelClick()
	{
		if (listener != null)
			listener.onStart();
	}

	@Override
	public final void onShareItem(TaskRecord task)
	{
		if (listener != null)
			listener.onItemShared(task);
	}

	@Override
	public final void onRefresh()
	{
		if (listener != null)
			listener.onStop();
	}

	@Override
	public final void onDeleteItem(TaskRecord task)
	{
		if (listener != null)
			listener.onItemRenamed(task);
	}

	@Override
	public final void onEmptyAreaClick()
	{
		if (listener != null) {
			listener.onClearSelection();
		}
	}

	@Override
	public final void onItemLongClick(TaskRecord task)
	{
		if (listener != null)
			listener.onItemAdded(task);
	}

	@Override
	public final void onItemClick(TaskRecord task)
	{
		if (listener != null)
			listener.onItemChecked(task);
	}

	public final boolean isEditMode() {
		return this.editMode;
	}

	/**
	 * The edit layout is created only if none is held and is detached from any parent before
	 * addView. It copies the main list's mode and scroll position so it opens on the same rows.
	 */
	public final void enterEditMode(TaskRecord task)
	{
		if (this.editLayout == null) {
			this.editLayout = ((DownloadEditLayout)LayoutInflater.from(this.context).inflate(R.layout.download_edit_layout, this, false));
			this.editLayout.setDownloadEditLayoutListener(this);
		}

		ListViewHelper.removeFromParent(this.editLayout);

		this.editLayout.setTaskMode(this.layout.getMode());
		this.editLayout.setDownloadWrapper(this.downloadWrapper);
		this.editLayout.setSelectedTask(task);
		this.editLayout.setSelectionFromTop(this.layout.getFirstVisiblePosition(), this.layout.getListScrollOffset());

		addView(this.editLayout, new FrameLayout.LayoutParams(-1, -1, 51));
		this.editMode = true;
	}

	/**
	 * Back closes the edit popup in edit mode, or the filter popup otherwise, and returns true;
	 * false means nothing was closed, and leaving edit mode is left to exitEditMode.
	 */
	public final boolean handleBackPress()
	{
		if (this.editMode) {
			if (this.editLayout != null && this.editLayout.isPopupShown()) {
				this.editLayout.hidePopup();
				return true;
			}
		}
		else if (this.layout != null && this.layout.isTaskSelectShown()) {
			this.layout.hideTaskSelect();
			return true;
		}
		return false;
	}

	/**
	 * Drops the edit layout so the next enterEditMode inflates a fresh one, then reloads the main
	 * list, which did not receive the updates routed to the edit layout.
	 */
	public final void exitEditMode()
	{
		if (this.editLayout != null) {
			removeView(this.editLayout);
			this.editLayout = null;
		}

		if (this.layout != null) {
			this.layout.refreshList();
		}

		this.editMode = false;
	}

	/**
	 * Modes 1 and 2 update the row, while mode 3 and any other mode ignore the event; state
	 * changes, removals and pauses follow the same pattern.
	 */
	public final void onTaskChecked(TaskRecord task)
	{
		int i = this.layout.getMode();
		if (i == 1)
			routeTask(task);
		else if (i == 3)
			return;
		else if (i == 2)
			routeTask(task);
	}

	/**
	 * Modes 1 and 2 refresh the active list; mode 3 and others do nothing.
	 */
	public final void refreshTaskList()
	{
		int i = this.layout.getMode();
		if (i == 1)
			refreshActive();
		else if (i == 3) {
			return;
		}
		else if (i == 2)
			refreshActive();
	}

	public final void onTaskStateChanged(TaskRecord task)
	{
		int i = this.layout.getMode();
		if (i == 1)
			routeTask(task);
		else if (i == 3)
			return;
		else if (i == 2)
			routeTask(task);
	}

	public final void refreshAll()
	{
		refreshActive();
	}

	public final void onTaskAdded(TaskRecord task)
	{
		routeTask(task);
	}

	/**
	 * Refreshes in modes 1 to 3; before a wrapper is set the mode is -1, so nothing happens.
	 */
	public final void refreshAllViews()
	{
		int i = this.layout.getMode();
		if (i == 1)
			refreshActive();
		else if (i == 3)
			refreshActive();
		else if (i == 2)
			refreshActive();
	}

	public final void onTaskRemoved(TaskRecord task)
	{
		int i = this.layout.getMode();
		if (i == 1)
			routeTask(task);
		else if (i == 3)
			return;
		else if (i == 2)
			routeTask(task);
	}

	public final void refreshView()
	{
		refreshActive();
	}

	/**
	 * Mode 3 reloads the whole list instead of updating one row.
	 */
	public final void onTaskRenamed(TaskRecord task)
	{
		int i = this.layout.getMode();
		if (i == 1)
			routeTask(task);
		else if (i == 3)
			refreshActive();
		else if (i == 2)
			routeTask(task);
	}

	public final void refreshAllLists()
	{
		int i = this.layout.getMode();
		if (i == 1)
			refreshActive();
		else if (i == 3)
			refreshActive();
		else if (i == 2)
			refreshActive();
	}

	/**
	 * Only mode 1 updates a single row; modes 2 and 3 reload, since refreshList rebuilds the list
	 * from the wrapper's mode-specific vector.
	 */
	public final void onTaskCompleted(TaskRecord task)
	{
		int i = this.layout.getMode();
		if (i == 1)
			routeTask(task);
		else if (i == 3)
			refreshActive();
		else if (i == 2)
			refreshActive();
	}

	public final int getMode()
	{
		return this.layout.getMode();
	}

	public final void onTaskPaused(TaskRecord task)
	{
		int i = this.layout.getMode();
		if (i == 1)
			routeTask(task);
		else if (i != 3) {
			if (i == 2)
				routeTask(task);
		}
	}

	/**
	 * The main layout is always set after init, so this returns its bottom bar height.
	 */
	public final int getBottomHeight() {
		if (this.layout != null) {
			return this.layout.getBottomHeight();
		}
		if (this.editLayout != null) {
			return this.editLayout.getBottomHeight();
		}
		return 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed when the listener's isSelectable returns true, and stat "dl31" is
		// logged if edit mode is on; otherwise the default key handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean editMode = this.editMode;
			if (listener != null) {
				if (listener.isSelectable()) {
					if (editMode) {
						StatsLogger.addStat("dl31");
					}
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setAvailableSpaceTextView(String text, Drawable drawable){
		if (this.layout != null)
			this.layout.setAvailableSpaceTextView(text, drawable);
	}

	public void setDownloadMangerLayoutListener(DownloadEditSelectionListener downloadEditSelectionListener)
	{
		this.listener = downloadEditSelectionListener;
	}

	public void setDownloadWrapper(DownloadManagerWrapper downloadWrapper) {
		this.downloadWrapper = downloadWrapper;
		this.layout.setDownloadWrapper(this.downloadWrapper);
	}
}
