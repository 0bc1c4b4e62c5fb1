/*
 * Bookmark-adding dialog that reuses EditableDialog with the given title, url and items, replaces
 * the title-bar text with resource string 115, and on save hands title, url and type to the
 * handler's showCreateDialog.
 */
package com.uc.browser.bookmark;

import android.content.Context;
import android.widget.TextView;

import com.uc.browser.tr.R;

import unnamed.UiEventHandler;
import unnamed.ResourceManager;

public class AddBookmarkView extends EditableDialog {

    public AddBookmarkView(Context context, UiEventHandler callback, String title, String url, String[] items) {
        super(context, callback, title, url, items);
        TextView textView = (TextView) this.findViewById(R.id.Browser_TitleBar);
        textView.setText(ResourceManager.getInstance().getString(115));
    }

    /**
     * The dialog's handler must be a BookmarkActionHandler, or this cast throws
     * ClassCastException on confirm.
     */
    @Override
    protected final void onSave(String title, String url, int type) {
        ((BookmarkActionHandler) handler).showCreateDialog(title, url, type);
    }

}
