package com.uc.browser.bookmark;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK of the rename-folder dialog: renames the folder chosen on the page (renameFolder checks the
 * name and reloads the list).
 */
final class RenameFolderListener implements DialogInterface.OnClickListener {
    private final BookmarkPageView page;
    private final EditText input;

    RenameFolderListener(BookmarkPageView page, EditText input) {
        this.page = page;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        page.renameFolder(input.getText().toString());
        dialog.dismiss();
    }
}
