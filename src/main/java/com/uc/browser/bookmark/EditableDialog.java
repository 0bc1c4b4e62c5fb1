/*
 * A full-size form for a bookmark's name, address and folder, with two text items on its control
 * bar. The constructor inflates the layout, and setup fills it with bar items, labels, length
 * limits, initial text and the folder list, then applies the theme. The folder list starts with
 * resource string 183, followed by one entry per given folder made of that string, a slash and the
 * folder name, so spinner index 0 is the first entry and index i + 1 is folderNames[i]. Subclasses
 * override onSave to pass the entered values to the handler, and the back key closes the dialog
 * through the handler's CLOSE event.
 */
package com.uc.browser.bookmark;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.BarLayout;
import com.uc.browser.TitleBarTextView;
import com.uc.browser.UCEditText;
import com.uc.browser.UCSpinner;
import com.uc.browser.tr.R;
import com.uc.widget.BarItem;
import com.uc.widget.OnBarItemClickListener;

import java.util.ArrayList;

import unnamed.ListViewHelper;
import unnamed.StringUtils;
import unnamed.ResourceChangeListener;
import unnamed.ResourceManager;
import unnamed.UiEventHandler;

public class EditableDialog extends RelativeLayout implements ResourceChangeListener {

    protected UCEditText nameInput;
    protected UCEditText addressInput;
    public UCSpinner folderSpinner;
    private BarLayout controlBar;
    /**
     * Receives CLOSE on the back key; EditBookmarkView casts it to BookmarkActionHandler to save.
     */
    UiEventHandler handler;
    private BarItem okItem;
    private BarItem cancelItem;
    
    private OnBarItemClickListener clickListener = new EditDialogClickListener(this);
    private View contentView;

    /**
     * 
     * @param context
     * @param actionHandler
     * @param title
     * @param url
     * @param folderNames - if not null, names of the folders in the root dir, listed in the folder
     *            spinner after the root entry in the given order
     */
    public EditableDialog(Context context, UiEventHandler actionHandler, String title, String url,
        String[] folderNames) {
        super(context);

        this.handler = actionHandler;
        contentView = (RelativeLayout) LayoutInflater.from(context).inflate(
            R.layout.bookmark_dialog_newbookmark, null);
        addView(contentView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT));

        setup(title, url, folderNames);
    }

    private void setup(String title, String url, String[] folderNames) {
        controlBar = (BarLayout) findViewById(R.id.controlbar);
        // Clears any items the layout's bar already holds, so only the two items added here
        // remain.
        controlBar.itemBar.clear();

        ResourceManager rm = ResourceManager.getInstance();
        int controlbar_item_width = rm.getDimensionPixels(R.dimen.controlbar_item_width_2);
        int controlbar_height = rm.getDimensionPixels(R.dimen.controlbar_height);
        int controlbar_text_size = rm.getDimensionPixels(R.dimen.controlbar_text_size);
        int controlbar_item_paddingTop = rm.getDimensionPixels(R.dimen.controlbar_item_paddingTop);

        controlBar.itemBar.setItemSize(controlbar_item_width, controlbar_height);

        getResources();

        // Each bar item uses the same number for its id and for its label string.
        okItem = new BarItem(66);
        okItem.applyDefaultStyle();
        okItem.setTextSize(controlbar_text_size);
        okItem.setText(ResourceManager.getInstance().getString(66));
        okItem.setPaddingTop(controlbar_item_paddingTop);
        okItem.setShowText(true);
        controlBar.addItem(okItem);
        
        cancelItem = new BarItem(44);
        cancelItem.applyDefaultStyle();
        cancelItem.setTextSize(controlbar_text_size);
        cancelItem.setText(ResourceManager.getInstance().getString(44));
        cancelItem.setPaddingTop(controlbar_item_paddingTop);
        cancelItem.setShowText(true);
        controlBar.addItem(cancelItem);

        // Items are laid out after both are added, using the size set above.
        controlBar.itemBar.layoutItems();

        rm = ResourceManager.getInstance();
        int textColor = ResourceManager.getColor(54);

        TitleBarTextView titlebar = (TitleBarTextView) contentView.findViewById(R.id.Browser_TitleBar);
        TextView nameTip = (TextView) contentView.findViewById(R.id.bookmarkname);
        TextView urlTip = (TextView) contentView.findViewById(R.id.bookmarkaddress);
        TextView folderTip = (TextView) contentView.findViewById(R.id.t_msg);

        titlebar.setText(ResourceManager.getInstance().getString(0));
        nameTip.setText(ResourceManager.getInstance().getString(33));
        urlTip.setText(ResourceManager.getInstance().getString(30));
        folderTip.setText(ResourceManager.getInstance().getString(31));

        nameTip.setTextColor(textColor);
        urlTip.setTextColor(textColor);
        folderTip.setTextColor(textColor);

        nameInput = (UCEditText) findViewById(R.id.bookmark_dlg_filename);
        nameInput.maxLength = 64;
        addressInput = (UCEditText) findViewById(R.id.bookmark_dlg_filepath);
        addressInput.maxLength = 512;
        nameInput.setTextColor(textColor);
        addressInput.setTextColor(textColor);

        // A null or empty title or URL leaves the field as the layout defines it.
        if (StringUtils.isNotEmpty(title)) {
            nameInput.setText(title);
        }
        if (StringUtils.isNotEmpty(url)) {
            addressInput.setText(url);
        }

        folderSpinner = (UCSpinner) findViewById(R.id.bookmark_dlg_folder);

        controlBar.setOnBarItemClickListener(clickListener);

        ArrayList folderItems = new ArrayList();
        folderItems.add(ResourceManager.getInstance().getString(183).toString());
        // A null folderNames gives a list with only the first entry. Example: the names {"A", "B"}
        // give three entries, and index 2 is the one for B.
        for (int i = 0; i < (folderNames != null ? folderNames.length : 0); i++) {
            folderItems.add(ResourceManager.getInstance().getString(183) + "/" + folderNames[i]);
        }
        folderSpinner.setDatas(folderItems);

        // Runs last because it paints contentView and controlBar, both assigned above.
        onResourceChanged();
    }

    @Override
    public final void onResourceChanged() {
        ResourceManager.getInstance();
        contentView.setBackgroundColor(ResourceManager.getColor(40));
        contentView.invalidate();

        controlBar.updateTheme();
        controlBar.invalidate();
    }

    /**
     * Does nothing here; EditBookmarkView overrides it to call showEditDialog with its stored item
     * id, folderIndex being the spinner index.
     */
    protected void onSave(String title, String url, int folderIndex) {}

    /**
     * Zero until the bar has been laid out, as View.getHeight reports.
     */
    public final int getBarHeight() {
        return controlBar.getHeight();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. The soft keyboard is hidden using the token of the activity
        // window, then the handler gets CLOSE, which BookmarkController turns into hideEditDialog.
        if (keyCode == 4) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            ActivityBrowser instance = ActivityBrowser.getInstance();
            imm.hideSoftInputFromWindow(instance.getWindow().getDecorView().getWindowToken(), 0);
            
            handler.onEvent(ListViewHelper.CLOSE);
        }
        // Every key down, back or not, returns true, and onKeyUp does the same, so the dialog
        // consumes all key events it receives.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }
}
