/*
 * Clear button: empties the folder title field and shows the folder item's current title as its
 * hint.
 */
package com.uc.browser.homepage.view;

import android.view.View;

final class FolderClearClickListener implements android.view.View.OnClickListener{

    private FolderPanel panel;

    FolderClearClickListener(FolderPanel folderpanel)
    {
        panel = folderpanel;
    }

    @Override
    public final void onClick(View view)
    {
        panel.editText.setText("");
        panel.editText.setHint(panel.folderItem.getTitle());
    }

}
