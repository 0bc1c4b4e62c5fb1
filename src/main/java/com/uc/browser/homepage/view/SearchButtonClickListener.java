/*
 * Starts a search from a SearchCard's editor: reads the typed keyword, hides the cursor and the
 * soft keyboard, fills the item's URL template with the keyword and passes the item and URL to the
 * card's listener.
 */
package com.uc.browser.homepage.view;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import unnamed.StringUtils;
import unnamed.UrlParser;

final class SearchButtonClickListener
    implements android.view.View.OnClickListener
{

    private SearchCard card;

    SearchButtonClickListener(SearchCard searchcard)
    {
        card = searchcard;
    }

    @Override
    public final void onClick(View view) {
        String keyword = null;
        // A null text or an empty keyword ends the click without hiding the keyboard or searching.
        if(card.searchEditor.getText() == null) return;

        keyword = card.searchEditor.getText().toString();
        if(StringUtils.isEmpty(keyword)) return;

        card.searchEditor.setCursorVisible(false);

        InputMethodManager inputmethodmanager = (InputMethodManager)card.context.getSystemService("input_method");
        inputmethodmanager.hideSoftInputFromWindow(card.searchEditor.getWindowToken(), 0);

        // The item's URL holds a %s placeholder for the encoded keyword
        String url = null;
        // Without an item URL, onSearch still runs, with a null URL.
        if(card.item.getUrl() != null) {
            String key = UrlParser.encode(keyword, null, "UTF-8");
            url = StringUtils.replace(card.item.getUrl(), "%s", key);
        }

        card.listener.onSearch(card.item, url);
    }
}
