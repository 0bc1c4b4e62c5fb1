package com.uc.filemanager;

import android.view.View;

/** A tap on the title bar goes back: up one folder, or closes the file manager. */
final class TitleBarClickListener implements View.OnClickListener {
    private final FileManagerLayout layout;

    TitleBarClickListener(FileManagerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        this.layout.handleAction(106);
    }
}
