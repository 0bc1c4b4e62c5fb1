/*
 * Keeps the SearchCard editor's cursor visible only while the editor has focus, and hides it again
 * when focus moves away.
 */
package com.uc.browser.homepage.view;

import android.view.View;

final class SearchFocusListener
    implements android.view.View.OnFocusChangeListener
{

    private SearchCard card;

    SearchFocusListener(SearchCard searchcard)
    {
        card = searchcard;
    }

    @Override
    public final void onFocusChange(View view, boolean flag)
    {
        if(flag)
            card.searchEditor.setCursorVisible(true);
        else
            card.searchEditor.setCursorVisible(false);
    }
}
