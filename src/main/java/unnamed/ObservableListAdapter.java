package unnamed;

import android.widget.BaseAdapter;

/**
 * List adapter base of the download lists: a BaseAdapter, whose notifyDataSetChanged redraws the
 * rows.
 */
public abstract class ObservableListAdapter extends BaseAdapter {
}
