/*
 * Shows one entry of its CardRow at a time in a SingleCard placed inside a FrameLayout. buildCard
 * creates the SingleCard once from entry 0, and showIndex later rebinds that same view to another
 * entry and records its position in index. updateData shows entry 0 of new data, and setEnabled
 * steps through the entries.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.CardItem;
import unnamed.CardRow;

public final class SingleItemCard extends BaseCard
{
    /**
     * Position of the shown entry; showIndex changes it only when an entry is actually bound.
     */
    private int index;
    private FrameLayout container;
    private SingleCard cardView;

    public SingleItemCard(Context context, CardRow cardRow) {
        super(context, cardRow);
        index = 0;
        buildCard();
    }

    private void showIndex(int i) {
        // Null data, an empty list, an out-of-range index or a null entry leave the shown entry
        // and index unchanged.
        if(cardData == null) return;

        ArrayList carditems = cardData.getItems();
        if(carditems.isEmpty()) return;

        int j = carditems.size();
        if(i < 0 || i >= j) return;

        CardItem carditem = (CardItem)carditems.get(i);
        if(carditem == null) return;

        if(cardView == null) {
            buildCard();
        }
        cardView.bindItem(carditem);
        index = i;
    }

    private void buildCard()
    {
        // Builds at most once; later calls return at once while cardView exists.
        if (cardView != null) return;

        ArrayList carditems = cardData.getItems();
        if(carditems.isEmpty()) return;

        CardItem carditem = (CardItem)carditems.get(0);
        if(carditem == null) return;

        cardView = new SingleCard(context, carditem);
        cardView.setSearchListener(this);
        // container is created only when the SingleCard has a view, so getView can return null.
        if(cardView.getView() != null)
        {
            container = new FrameLayout(context);
            // Full width, wrapped height, pinned to the top-left.
            container.addView(cardView.getView(), new android.widget.FrameLayout.LayoutParams(-1, -2, 51));
        }
    }

    @Override
    public final View getView()
    {
        return container;
    }

    @Override
    protected final List createItems(CardRow cardrow)
    {
        return null;
    }

    @Override
    public final void refreshTheme()
    {
    }

    // Steps to the previous or next entry, wrapping around at both ends
    @Override
    public final void setEnabled(boolean flag)
    {
        super.setEnabled(flag);
        ArrayList arraylist = cardData.getItems();
        if(!arraylist.isEmpty()) {
            int i = arraylist.size();
            if(flag) {
                // With three entries, true from index 0 moves to 2, and false from index 2 moves
                // to 0.
                index--;
                if(index < 0)
                    index = i - 1;
            } else {
                index++;
                if(index >= i)
                    index = 0;
            }
            if(cardView == null)
                buildCard();
            showIndex(index);
        }
    }

    @Override
    public final void updateData(CardRow cardrow)
    {
        cardData = cardrow;
        if(cardData == null) return;

        showIndex(0);
    }
}
