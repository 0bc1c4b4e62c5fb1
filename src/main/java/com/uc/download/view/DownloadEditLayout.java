/*
 * Runs the edit mode of the downloads page: onFinishInflate finds every view and gives it a
 * listener, refreshList pulls the task list for the current mode from the download wrapper into
 * EditListAdapter, and every change to the checked set is followed by updateTitle and
 * updateBottomButtons so the count and the button states stay in step. Checks are kept as a set of
 * task seq numbers apart from the row views, so recycled rows do not lose them. The allSelected
 * flag is shared by the bar, the popup animations and isPopupShown, and a short-lived tip view is
 * added and removed through a Handler.
 */
package com.uc.download.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.tr.R;

import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import unnamed.DownloadManagerWrapper;
import unnamed.ListViewHelper;
import unnamed.ResourceManager;
import unnamed.TaskRecord;

/**
 * Edit mode of the downloads page: a checkable task list, a bottom bar (delete the selection,
 * download the selection again, more) and the "more" popup (editWrapper) with the one-item
 * actions, usable while exactly one task is checked.
 */
public class DownloadEditLayout extends RelativeLayout {
    DownloadEditActionListener listener;
    /**
     * Package-visible, like editWrapper and allSelected, so the listener classes that are handed
     * this layout are able to reach them.
     */
    EditListAdapter adapter;
    View editWrapper;
    /** True while the popup is shown. */
    boolean allSelected;

    private TextView titleView;
    private ListView listView;
    private View bottomLayout;
    private Button deleteButton;
    private Button redownloadButton;
    private Button moreButton;
    private TextView tipView;
    private final Handler handler = new Handler();
    /**
     * Removes the current tip, if any, and clears the field; it is run directly before a new tip
     * is shown and is also posted to hide that tip later.
     */
    private final Runnable hideTip = new Runnable() {
        public void run() {
            if (tipView != null) {
                removeView(tipView);
                tipView = null;
            }
        }
    };
    /**
     * refreshList reads 2 as the downloading list, 3 as the downloaded list and 1 or any other
     * value as all tasks.
     */
    private int taskMode = 1;
    private DownloadManagerWrapper downloadWrapper;

    public DownloadEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ResourceManager.getColor(21));
    }

    /**
     * Every view field and the adapter are set here, so setSelectedTask, refreshList, updateTitle
     * and the rest would meet null if called before inflation finishes.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ResourceManager res = ResourceManager.getInstance();
        this.titleView = (TextView) findViewById(R.id.download_edit_title);
        this.titleView.setOnClickListener(new DownloadEditBackClickListener(this));
        this.titleView.setTextColor(ResourceManager.getColor(63));
        this.listView = (ListView) findViewById(R.id.download_edit_listview);
        this.adapter = new EditListAdapter();
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new DownloadEditItemClickListener(this));
        this.bottomLayout = findViewById(R.id.download_edit_bottom_layout);
        this.deleteButton = (Button) findViewById(R.id.download_edit_delete_button);
        this.deleteButton.setBackgroundDrawable(res.getDrawable(10300));
        this.deleteButton.setText(res.getString(109));
        this.deleteButton.setTextColor(barTextColors());
        this.deleteButton.setOnClickListener(new DownloadEditDeleteSelectedClickListener(this));
        this.deleteButton.setOnLongClickListener(new DownloadEditSelectLongClickListener(this));
        this.redownloadButton = (Button) findViewById(R.id.download_edit_redownload_button);
        this.redownloadButton.setText(res.getString(508));
        this.redownloadButton.setOnClickListener(new DownloadEditShareSelectedClickListener(this));
        this.redownloadButton.setOnLongClickListener(new DownloadEditSelectAllLongClickListener(this));
        this.moreButton = (Button) findViewById(R.id.download_edit_more_button);
        this.moreButton.setBackgroundDrawable(res.getDrawable(10300));
        this.moreButton.setText(res.getString(251));
        this.moreButton.setTextColor(barTextColors());
        this.moreButton.setOnClickListener(new DownloadEditToggleClickListener(this));
        this.moreButton.setOnLongClickListener(new DownloadEditLongClickListener(this));
        this.editWrapper = findViewById(R.id.download_edit_popup);
        this.editWrapper.setBackgroundDrawable(res.getDrawable(10095));
        Button info = (Button) findViewById(R.id.download_edit_info_button);
        info.setText(res.getString(266));
        info.setOnClickListener(new DownloadEditRenameClickListener(this));
        Button rename = (Button) findViewById(R.id.download_edit_rename_button);
        rename.setText(res.getString(198));
        rename.setOnClickListener(new DownloadEditOpenClickListener(this));
        findViewById(R.id.download_edit_check_button).setOnClickListener(new DownloadEditDeleteClickListener(this));
        findViewById(R.id.download_edit_ringtone_button).setOnClickListener(new DownloadEditShareClickListener(this));
    }

    /** The bar's words in the theme's text colour, greyed while the button can't be used. */
    private static ColorStateList barTextColors() {
        // The first row (the negated enabled attribute) matches a disabled button and the empty
        // second row matches every other state; order matters because the first matching row wins.
        return new ColorStateList(new int[][] {{-android.R.attr.state_enabled}, {}},
                new int[] {ResourceManager.getColor(140), ResourceManager.getColor(63)});
    }

    public final void setDownloadEditLayoutListener(DownloadEditActionListener listener) {
        this.listener = listener;
    }

    public final void setTaskMode(int mode) {
        this.taskMode = mode;
    }

    /**
     * Loads the list at once, so setTaskMode should come first for the right list to be read.
     */
    public final void setDownloadWrapper(DownloadManagerWrapper wrapper) {
        this.downloadWrapper = wrapper;
        refreshList();
    }

    /**
     * Adds to earlier checks rather than replacing them; a null task only redraws. A later
     * setTasks drops the seq again if that task is not in the new list.
     */
    public final void setSelectedTask(TaskRecord task) {
        if (task != null) {
            this.adapter.checked.add(task.getSeq());
        }
        this.adapter.notifyDataSetChanged();
        updateTitle();
        updateBottomButtons();
    }

    public final void setSelectionFromTop(int position, int y) {
        this.listView.setSelectionFromTop(position, y);
    }

    /** Reloads the list shown before edit mode (all, downloading or downloaded). */
    public final void refreshList() {
        // Without a wrapper nothing is reloaded and the list keeps what it held.
        if (this.downloadWrapper != null) {
            // E.g. mode 2 reads the downloading tasks, mode 3 the downloaded ones, and mode 1 all
            // tasks.
            Vector<TaskRecord> tasks = this.taskMode == 2 ? this.downloadWrapper.getDownloadingTasks()
                    : (this.taskMode == 3 ? this.downloadWrapper.getDownloadedTasks() : this.downloadWrapper.getAllTasks());
            this.adapter.setTasks(tasks);
            updateTitle();
            updateBottomButtons();
        }
    }

    final void updateTaskList() {
        refreshList();
    }

    public final void updateTask(TaskRecord task) {
        DownloadEditItem item = findItem(task);
        if (item != null) {
            item.setTask(task);
        }
    }

    /**
     * progress is not read; the row's size line is rebuilt from the task's own saved size.
     */
    public final void updateTaskProgress(TaskRecord task, int progress) {
        updateTask(task);
    }

    /**
     * Matches by seq rather than by object, so a newer TaskRecord for the same task still finds
     * its row; a null task skips the loop and returns null.
     */
    private DownloadEditItem findItem(TaskRecord task) {
        for (int i = 0; task != null && i < this.adapter.tasks.size(); i++) {
            if (this.adapter.tasks.get(i).getSeq() == task.getSeq()) {
                return (DownloadEditItem) ListViewHelper.getViewAt(this.listView, i);
            }
        }
        return null;
    }

    /** Title: the page title and how many tasks are checked. */
    final void updateTitle() {
        // Counts the checked set itself, e.g. three checked seqs give the title string followed by
        // " (3)".
        this.titleView.setText(ResourceManager.getInstance().getString(483) + " (" + this.adapter.checked.size() + ")");
    }

    /** Delete and download-again need a selection; "more" needs exactly one checked task. */
    final void updateBottomButtons() {
        // Counts only checked tasks present in the current list. E.g. one checked task enables all
        // three buttons; two enable delete and download-again but disable more.
        int count = this.adapter.getCheckedItems().size();
        this.deleteButton.setEnabled(count > 0);
        this.redownloadButton.setEnabled(count > 0);
        this.moreButton.setEnabled(count == 1);
        // The popup's actions work on exactly one task, so it starts hiding as soon as the count
        // leaves 1.
        if (count != 1 && this.allSelected) {
            exitEditMode();
        }
    }

    /** Hides the popup. */
    final void exitEditMode() {
        // The flag stops a second fade-out from starting and is cleared first, so isPopupShown is
        // already false while the popup fades; this method does not change editWrapper's
        // visibility.
        if (this.allSelected) {
            this.allSelected = false;
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_menubox);
            animation.setAnimationListener(new DownloadEditHideAnimationListener(this));
            this.editWrapper.startAnimation(animation);
        }
    }

    /** Shows the popup. */
    final void enterEditModeWithAll() {
        // Calling this while the popup is already shown restarts its fade-in.
        this.allSelected = true;
        this.editWrapper.setVisibility(View.VISIBLE);
        this.editWrapper.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_menubox));
    }

    /** Shows the tip with string id above the bottom bar for 2 s. */
    final void enterEditMode(int id) {
        // Removing any tip still shown keeps at most one on screen; removeCallbacks below then
        // drops the old tip's pending hide, so the new tip gets its full 2000 ms.
        this.hideTip.run();
        this.tipView = new TextView(getContext());
        this.tipView.setTextColor(ResourceManager.getColor(144));
        this.tipView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10105));
        this.tipView.setText(ResourceManager.getInstance().getString(id));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Anchors the tip just over the bottom bar so it does not cover the buttons.
        params.addRule(ABOVE, R.id.download_edit_bottom_layout);
        addView(this.tipView, params);
        this.handler.removeCallbacks(this.hideTip);
        this.handler.postDelayed(this.hideTip, 2000L);
    }

    public final boolean isPopupShown() {
        return this.allSelected;
    }

    public final void hidePopup() {
        exitEditMode();
    }

    public final int getBottomHeight() {
        return this.bottomLayout.getHeight();
    }

    /**
     * Checks are keyed by getSeq, so they survive list reloads as long as the same task is still
     * listed.
     */
    final class EditListAdapter extends BaseAdapter {
        Vector<TaskRecord> tasks = new Vector<TaskRecord>();
        final HashSet<Short> checked = new HashSet<Short>();

        void setTasks(Vector<TaskRecord> list) {
            this.tasks = list;
            HashSet<Short> present = new HashSet<Short>();
            for (TaskRecord task : list) {
                present.add(task.getSeq());
            }
            // Drops checks for tasks no longer listed, e.g. checked {4, 7} and a new list holding
            // 4 and 9 leaves {4}.
            this.checked.retainAll(present);
            notifyDataSetChanged();
        }

        /** The checked tasks in list order (a Vector, as the delete and redownload calls take). */
        List<TaskRecord> getCheckedItems() {
            Vector<TaskRecord> result = new Vector<TaskRecord>();
            for (TaskRecord task : this.tasks) {
                if (this.checked.contains(task.getSeq())) {
                    result.add(task);
                }
            }
            return result;
        }

        /**
         * position must lie inside tasks; unchecking a task that was not checked changes nothing.
         */
        void setItemChecked(int position, boolean isChecked) {
            if (isChecked) {
                this.checked.add(this.tasks.get(position).getSeq());
            } else {
                this.checked.remove(this.tasks.get(position).getSeq());
            }
        }

        /** True while at least one task is checked; edit mode ends when the last is unchecked. */
        boolean isAllChecked() {
            return !getCheckedItems().isEmpty();
        }

        public int getCount() {
            return this.tasks.size();
        }

        public Object getItem(int position) {
            return this.tasks.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView only when it already is a DownloadEditItem, and sets the check state
         * on every bind because a recycled row still carries the previous task's state.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            DownloadEditItem item = convertView instanceof DownloadEditItem
                    ? (DownloadEditItem) convertView : new DownloadEditItem(getContext());
            TaskRecord task = this.tasks.get(position);
            item.setTask(task);
            item.setChecked(this.checked.contains(task.getSeq()));
            return item;
        }
    }
}
