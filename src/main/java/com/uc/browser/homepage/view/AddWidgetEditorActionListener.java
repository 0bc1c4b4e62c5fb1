package com.uc.browser.homepage.view;

import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.ResourceManager;

final class AddWidgetEditorActionListener implements android.widget.TextView.OnEditorActionListener
{

    private AddWidgetLayout layout;

    AddWidgetEditorActionListener(AddWidgetLayout addwidgetlayout)
    {
        layout = addwidgetlayout;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        // Only action 6 (IME Done) is handled, once per hardware Enter (on its key-down). Empty
        // input shows a short toast with string 372 instead of confirming, and the keyboard hides
        // either way.
        if (6 == i && (keyevent == null || keyevent.getAction() == KeyEvent.ACTION_DOWN))
        {
            if (layout.urlInput.getText().length() != 0)
            {
                if (layout.listener != null)
                {
                    layout.listener.onNameConfirmed(layout.urlInput.getText().toString());
                }
            } else
            {
                Toast.makeText(layout.context, ResourceManager.getInstance().getString(372), Toast.LENGTH_SHORT).show();
            }
            layout.hideSoftInput(layout.urlInput);
        }
        // Returns true for every action, so the editor never applies its default handling.
        return true;
    }
}
