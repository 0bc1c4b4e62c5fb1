/*
 * Search box card built from the card_search layout: an editor showing the item's title as its
 * hint, and an image button that runs the search. Clicks go to SearchButtonClickListener and focus
 * changes to SearchFocusListener; both read searchEditor directly, which is why that field is
 * package-visible. refreshTheme sets the button's and editor's colours and drawables from
 * ResourceManager.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.uc.browser.tr.R;

import unnamed.CardItem;
import unnamed.ResourceManager;

public final class SearchCard extends BaseCardItem {

    private ImageView searchButton;
    EditText searchEditor;
    private RelativeLayout root;

    public SearchCard(Context context, CardItem carditem) {
        super(context, carditem);
        searchButton = null;
        searchEditor = null;
        root = null;
        root = (RelativeLayout)LayoutInflater.from(this.context).inflate(R.layout.card_search, null);
        searchButton = (ImageView)root.findViewById(R.id.searchbtn);
        searchButton.setOnClickListener(new SearchButtonClickListener(this));
        searchEditor = (EditText)root.findViewById(R.id.searcheditor);
        searchEditor.setHint(item.getTitle());
        // The cursor stays hidden until the editor gains focus.
        searchEditor.setCursorVisible(false);
        searchEditor.setOnFocusChangeListener(new SearchFocusListener(this));
        // Runs after both views are found, because refreshTheme dereferences searchButton and
        // searchEditor directly.
        refreshTheme();
    }

    @Override
    public final void refreshTheme() {
		ImageView imageButton = searchButton;
		ResourceManager.getInstance();
        imageButton.setBackgroundColor(ResourceManager.getColor(0x5f));
        searchButton.setImageDrawable(ResourceManager.getInstance().getDrawable(10012));
		EditText editText = searchEditor;
		ResourceManager.getInstance();
		editText.setTextColor(ResourceManager.getColor(0x5b));
		EditText editText2 = searchEditor;
		ResourceManager.getInstance();
		editText2.setHintTextColor(ResourceManager.getColor(0x60));
        searchEditor.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10032));
    }

    @Override
    public final View getView() {
        return root;
    }

    @Override
    public final void updateHint() {
        // Puts the title into the editor as text, not as hint, replacing whatever was typed.
        searchEditor.setText(item.getTitle());
    }
}
