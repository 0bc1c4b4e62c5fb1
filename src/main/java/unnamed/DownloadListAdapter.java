/*
 * Backs a ListView of download tasks. setTasks keeps a private copy of the task list and notifies
 * the list view. getView binds each row's DownloadItemView to the task at that position, reusing
 * rows through an ItemViewHolder stored in the view tag. updateTask and updateProgress find a
 * task's row by matching sequence numbers and change only that row's view, so single updates need
 * no full redraw.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.uc.browser.tr.R;
import com.uc.download.view.DownloadItemView;

import java.util.List;
import java.util.Vector;

public final class DownloadListAdapter extends ObservableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Private copy of the list last passed to setTasks, null before that or after setTasks(null).
     * A row's position equals its index here.
     */
    private List tasks;

    public DownloadListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    // Index of the first task with the same id; -1 if none.
    private int getTaskIndex(TaskRecord record) {
        // A null record, or a missing or empty list, returns -1 at once, so callers need no checks
        // of their own.
        if (record == null || tasks == null || tasks.isEmpty()) {
            return -1;
        }

        final int count = tasks.size();
        for (int i = 0; i < count; i++) {
            TaskRecord current = (TaskRecord) tasks.get(i);
            // Matches by getSeq rather than equals, so a new TaskRecord object for the same task
            // still finds its slot. Null entries are skipped.
            if (current != null && record.getSeq() == current.getSeq()) {
                return i;
            }
        }
        return -1;
    }

    private DownloadItemView getItemOf(ListView listView, TaskRecord record) {
        int index = getTaskIndex(record);
        if (index == -1) {
            return null;
        }

        // A null row means there is no view to update, so the call ends there.
        View view = ListViewHelper.getViewAt(listView, index);
        if (view == null) {
            return null;
        }
        // The tag is the ItemViewHolder that getView attached when it inflated the row.
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        return holder == null ? null : holder.itemView;
    }

    public final void updateTask(ListView view, TaskRecord task) {
        if (view == null || task == null) {
            return;
        }
        int index = getTaskIndex(task);
        // Replacing the entry keeps the copy current, so a later getView for that row shows the
        // new state too.
        if (index >= 0 && index < tasks.size()) {
            tasks.set(index, task);
        }
        DownloadItemView div = getItemOf(view, task);
        if (div != null) {
            div.setTask(task);
        }
    }

    public final void updateProgress(ListView listView, TaskRecord task, int delta) {
        if (listView == null || task == null) {
            return;
        }
        DownloadItemView div = getItemOf(listView, task);
        if (div != null) {
            // Only the row's view receives the delta. Unlike updateTask, the stored list is left
            // unchanged.
            div.refreshTask(task, delta);
        }
    }

    public final void setTasks(List tasks) {
        if (tasks != null) {
            // Cloning keeps later changes to the caller's Vector from reaching the adapter until
            // setTasks is called again. The cast requires a Vector.
            this.tasks = (List) ((Vector) tasks).clone();
        } else {
            this.tasks = null;
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // With no list there are no rows.
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ItemViewHolder ivh;

        if (convertView == null) {
            ivh = new ItemViewHolder();

            // attachToRoot is false because the ListView adds the returned row itself.
            view = inflater.inflate(R.layout.download_item_view, parent, false);

            view.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10301));
            // The layout's root must be a DownloadItemView or this cast throws.
            ivh.itemView = (DownloadItemView) view;

            view.setTag(ivh);
        } else {
            ivh = (ItemViewHolder) convertView.getTag();
            view = convertView;
        }

        // Rebinds on every call because a recycled row still shows the task of its previous
        // position.
        ivh.itemView.setTask((TaskRecord) tasks.get(position));

        return view;
    }
}
