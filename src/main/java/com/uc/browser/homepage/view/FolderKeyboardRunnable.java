/*
 * Posted task chosen at construction: it either shows the soft keyboard for the folder title
 * field, focusing the field first if needed, or hides the keyboard from the panel's window.
 */
package com.uc.browser.homepage.view;

import android.view.inputmethod.InputMethodManager;

final class FolderKeyboardRunnable implements Runnable {

    private FolderPanel panel;
    private boolean show;
    
    FolderKeyboardRunnable(FolderPanel folderpanel, boolean flag)
    {
        panel = folderpanel;
        show = flag;
    }

    @Override
    public final void run()
    {
        InputMethodManager inputmethodmanager = (InputMethodManager)panel.getContext().getSystemService("input_method");
        if (show)
        {
            if (!panel.editText.isFocused())
            {
                // showSoftInput acts on the focused view, so the field gets focus first.
                panel.editText.requestFocus();
            }
            // Flag 1 is InputMethodManager.SHOW_IMPLICIT, and the 2 in the hide call below is
            // HIDE_NOT_ALWAYS.
            inputmethodmanager.showSoftInput(panel.editText, 1);
        } else
        {
            inputmethodmanager.hideSoftInputFromWindow(panel.getApplicationWindowToken(), 2);
        }
    }
}
