/*
 * Handles taps on one text label of a ShortcutRowCard, calling onSearch with the row item at the
 * stored index and that item's URL. ShortcutRowCard gives its labels indexes 1 to 3, matching the
 * items whose titles they show; an index beyond the list's end does nothing.
 */
package com.uc.browser.homepage.view;

import android.view.View;

import java.util.ArrayList;

import unnamed.CardItem;

final class ShortcutItemClickListener
    implements android.view.View.OnClickListener
{

    private ShortcutRowCard card;
    private int index;

    ShortcutItemClickListener(ShortcutRowCard shortcutrowcard, int i)
    {
        card = shortcutrowcard;
        index = i;
    }

    @Override
    public final void onClick(View view)
    {
        if (card.cardData != null) {
            ArrayList items = card.cardData.getItems();
            if ((!items.isEmpty()) && (items.size() > index)) {
                CardItem item = (CardItem)items.get(index);
                if (item != null)
                    card.onSearch(item, item.getUrl());
            }
        }
    }
}
