/*
 * On click, switches the folder panel into title editing, unless the folder item has flag 512. The
 * title is made invisible, the edit field and clear icon are shown with all text selected, and
 * then postUpdate(true) runs.
 */
package com.uc.browser.homepage.view;

import android.view.View;

final class FolderSearchClickListener implements android.view.View.OnClickListener{

    private FolderPanel panel;

    FolderSearchClickListener(FolderPanel folderpanel)
    {
        panel = folderpanel;
    }

    @Override
    public final void onClick(View view)
    {
        if (!panel.folderItem.hasFlag(512))
        {
            panel.titleText.setVisibility(4);
            panel.editText.setVisibility(0);
            panel.editText.selectAll();
            panel.cancelImage.setVisibility(0);
            panel.postUpdate(true);
        }
    }
}
