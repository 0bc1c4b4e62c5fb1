/*
 * Holds a row's DownloadItemView, stored in the row's view tag by the list adapter.
 */
package unnamed;

import com.uc.download.view.DownloadItemView;

final class ItemViewHolder {
    DownloadItemView itemView;
    ItemViewHolder() {}
}
