/*
 * Toggles the check state of a tapped edit-mode row and keeps the adapter, title and bottom
 * buttons in step with it.
 */
package com.uc.download.view;

import android.view.View;
import android.widget.AdapterView;

final class DownloadEditItemClickListener implements AdapterView.OnItemClickListener {
    private DownloadEditLayout editLayout;

    DownloadEditItemClickListener(DownloadEditLayout editLayout) {
        this.editLayout = editLayout;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
        int position,
        long id) {
        DownloadEditItem item = (DownloadEditItem)view;
        // The view is flipped first and its new state is copied into the adapter, so both agree
        // before the title and buttons are recomputed.
        item.setChecked(!item.isChecked());
        this.editLayout.adapter.setItemChecked(position, item.isChecked());
        this.editLayout.updateTitle();
        this.editLayout.updateBottomButtons();
        // Any tap that leaves at least one row unchecked fires onEditCleared; it is skipped only
        // when every row is checked.
        if (!this.editLayout.adapter.isAllChecked()) {
            this.editLayout.listener.onEditCleared();
        }
    }
}
