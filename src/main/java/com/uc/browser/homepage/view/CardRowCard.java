/*
 * Lays out a row of item cards side by side in a CardRowTextLayout. createItems turns each
 * CardItem of the row into a RowItemCard that carries the row's type and reports searches back to
 * this card. The constructor then adds each item's view to the layout, giving the outer edges of
 * the row a larger side margin than the gaps between items.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.uc.browser.tr.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CardItem;
import unnamed.CardRow;

public final class CardRowCard extends BaseCard {

    private CardRowTextLayout rowLayout;

    public CardRowCard(Context context, CardRow cardRow) {
        super(context, cardRow);
        // Reads the item list held in the base class's cards; when it is null the constructor
        // stops here, rowLayout stays null and getView returns null.
        List<BaseCardItem> rowItems = cards;
        if (rowItems == null) return;

        rowLayout = new CardRowTextLayout(this.context);

        int paddingSmall = this.context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_text_margin);
        int paddingLarge = this.context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_margin_left_right);
        for (int i = 0; i < rowItems.size(); i++) {
            BaseCardItem item = (BaseCardItem) rowItems.get(i);
            // Every item starts at wrap-content size with large top and bottom margins and small
            // side margins.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(-2, -2);
            params.bottomMargin = paddingLarge;
            params.topMargin = paddingLarge;
            params.rightMargin = paddingSmall;
            params.leftMargin = paddingSmall;
            // For three items, item 0 gets a large left margin, item 1 keeps small margins and
            // item 2 gets a large right margin; with a single item only this first branch runs, so
            // its right margin stays small.
            if (i == 0) {
                params.leftMargin = paddingLarge;
            } else if (i == rowItems.size() - 1) {
                params.rightMargin = paddingLarge;
            }
            rowLayout.addView(item.getView(), params);
        }
    }

    @Override
    public final View getView() { return rowLayout; }

    @Override
    protected final List createItems(CardRow cardRow) {
        ArrayList carditems = cardRow.getItems();
        List items;
        // An empty item list yields null rather than an empty list.
        if(carditems.isEmpty())
            items = null;
        else {
            int size = carditems.size();
            List subitems = new ArrayList();
            for(int i = 0; i < size; ++i) {
                CardItem carditem = (CardItem)carditems.get(i);
                RowItemCard item = new RowItemCard(context, carditem, cardRow.getType());
                item.setSearchListener(this);
                subitems.add(item);
            }

            items = subitems;
        }
        return items;
    }

    @Override
    public final void refreshTheme() {}
}
