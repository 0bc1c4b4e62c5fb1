/*
 * Commits the folder title edit on IME action 6 (Done) and consumes only that action. Every other
 * action returns false, so it gets default handling.
 */
package com.uc.browser.homepage.view;

import android.view.KeyEvent;
import android.widget.TextView;

final class FolderEditorActionListener implements android.widget.TextView.OnEditorActionListener {
    private FolderPanel panel;

    FolderEditorActionListener(FolderPanel folderpanel)
    {
        panel = folderpanel;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        boolean flag;
        if (i == 6)
        {
            panel.commitTitleEdit();
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }
}
