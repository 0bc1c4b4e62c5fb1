/*
 * A long press puts the edit layout into edit mode with the value 251 and consumes the event.
 */
package com.uc.download.view;

import android.view.View;

final class DownloadEditLongClickListener implements View.OnLongClickListener {
    private DownloadEditLayout editLayout;

    DownloadEditLongClickListener(DownloadEditLayout editLayout) {
        this.editLayout = editLayout;
    }

    @Override
    public final boolean onLongClick(View v) {
        this.editLayout.enterEditMode(251);
        return true;
    }
}
