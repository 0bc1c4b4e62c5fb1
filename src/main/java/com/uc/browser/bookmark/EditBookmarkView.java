package com.uc.browser.bookmark;

import android.content.Context;
import android.widget.TextView;

import com.uc.browser.tr.R;

import java.util.ArrayList;

import unnamed.BookmarkItem;
import unnamed.BrowserBridge;
import unnamed.ResourceManager;
import unnamed.UiEventHandler;

/**
 * Dialog to edit a bookmark
 */
public class EditBookmarkView extends EditableDialog {

    /**
     * Stays -1 until the constructor stores the given id. It is passed back unchanged on save.
     */
    private int itemId = -1;
    
    /**
     * 
     * @param context
     * @param actionHandler
     * @param title
     * @param url
     * @param folderId - id of the folder to preselect in the folder spinner
     * @param itemId
     * @param folderNames
     */
    public EditBookmarkView(Context context, UiEventHandler actionHandler, String title, String url, int folderId,
        int itemId, String[] folderNames) {
        super(context, actionHandler, title, url, folderNames);
        this.itemId = itemId;
        
        // Spinner entry i+1 is root folder i, because entry 0 is the root itself. This assumes
        // folderNames lists the root folders in the same order. If no folder matches folderId, the
        // spinner keeps its default entry.
        ArrayList bookmarks = BrowserBridge.getInstance().getFolders();
        if (bookmarks != null) {
            int len = bookmarks.size();
            for (int i = 0; i < len; i++) {
                BookmarkItem bookmark = (BookmarkItem) bookmarks.get(i);
                if (bookmark.getId() == folderId) {
                    folderSpinner.setSelectedIndex(i + 1);
                    break;
                }
            }
        }

        TextView titleBar = (TextView) findViewById(R.id.Browser_TitleBar);
        titleBar.setText(ResourceManager.getInstance().getString(170));
    }


    /**
     * Override base method to pass the item id given in the constructor
     * 
     * @see com.uc.browser.bookmark.EditableDialog#onSave(java.lang.String, java.lang.String, int)
     */
    @Override
    protected final void onSave(String title, String url, int folderIndex) {
        // A null handler drops the save. A non-null handler must implement BookmarkActionHandler,
        // or the cast throws.
        if (handler != null) {
            ((BookmarkActionHandler) handler).showEditDialog(title, url, folderIndex, itemId);
        }
    }
}
