/*
 * A long press enters edit mode on the shared edit layout with the value 127. It returns true, so
 * the press counts as handled.
 */
package com.uc.download.view;

import android.view.View;

final class DownloadEditSelectLongClickListener implements View.OnLongClickListener {
    private DownloadEditLayout editLayout;

    DownloadEditSelectLongClickListener(DownloadEditLayout editLayout) {
        this.editLayout = editLayout;
    }

    @Override
    public final boolean onLongClick(View v) {
        this.editLayout.enterEditMode(127);
        return true;
    }
}
