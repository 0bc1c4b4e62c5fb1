/*
 * Handles taps on the icon of a ShortcutRowCard by calling its onSearch with the row's first item
 * and that item's own URL. Missing row data, an empty item list or a null first item make the tap
 * do nothing.
 */
package com.uc.browser.homepage.view;

import android.view.View;

import java.util.ArrayList;

import unnamed.CardItem;

final class ShortcutFirstClickListener
    implements android.view.View.OnClickListener
{

    private ShortcutRowCard card;

    ShortcutFirstClickListener(ShortcutRowCard shortcutrowcard)
    {
        card = shortcutrowcard;
    }

    @Override
    public final void onClick(View view)
    {
        if (card.cardData != null) {
            ArrayList items = card.cardData.getItems();
            if ((!items.isEmpty()) && (items.size() >= 0)) {
                CardItem item = (CardItem)items.get(0);
                if (item != null)
                    card.onSearch(item, item.getUrl());
            }
        }
    }
}
