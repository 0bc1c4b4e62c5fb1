/*
 * Gives each clipboard entry a single-line row that ends in an ellipsis. It holds the list it was
 * handed by reference, not a copy, so changes to that list show once the view refreshes.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uc.browser.tr.R;

import java.util.ArrayList;

/**
 * Rows of the clipboard history panel: one single-line text per entry.
 */
public final class ClipListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ClipTextItem> items;

    public ClipListAdapter(Context context, ArrayList<ClipTextItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are not called for it.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow an entry when select() moves it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is assumed to be a TextView made by this adapter.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(this.context);
            ResourceManager res = ResourceManager.getInstance();
            // Unit 0 means pixels, which matches a size already given in pixels.
            view.setTextSize(0, res.getDimensionPixelSize(R.dimen.clipboard_listeview_item_text_fontsize));
            view.setTextColor(ResourceManager.getColor(303));
            view.setSingleLine();
            view.setEllipsize(TextUtils.TruncateAt.END);
            // Ten density-independent pixels on every side: at density 2 that is 20 px.
            int pad = (int) (10 * this.context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
        }
        ClipTextItem item = this.items.get(position);
        // A null entry shows as an empty row.
        view.setText(item == null ? "" : item.getText());
        return view;
    }
}
