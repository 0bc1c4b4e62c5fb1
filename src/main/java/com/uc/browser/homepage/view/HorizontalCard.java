/*
 * Lays a row's items side by side in a horizontal LinearLayout with equal weights. createItems
 * builds exactly getColumnCount items from the first items of the row and picks each item view by
 * row type. It builds none at all when the row has fewer items than columns. The constructor then
 * adds each item's view, using one margin dimension on the outer edges and another between
 * neighbours.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.uc.browser.tr.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.CardItem;
import unnamed.CardRow;

public final class HorizontalCard extends BaseCard {

    private LinearLayout rowLayout;

    public HorizontalCard(Context context1, CardRow cardrow)
    {
        super(context1, cardrow);
        rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        List list = cards;
        // cards is null for a null row, an empty row or too few items, and the row then stays
        // empty.
        if (list == null)
        {
            return;
        } else
        {
            int i = context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_margin_left_right);
            int j = context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_text_margin);
            int index = 0;
            Iterator iterator = list.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                BaseCardItem basecarditem = (BaseCardItem)iterator.next();
                // Width 0 with weight 1 splits the row width equally among the items, and -2 is
                // WRAP_CONTENT height.
                android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(0, -2);
                layoutparams.weight = 1.0F;
                layoutparams.bottomMargin = i;
                layoutparams.topMargin = i;
                layoutparams.rightMargin = j;
                layoutparams.leftMargin = j;
                // With 3 items, the first gets left i and right j, the middle j on both sides, and
                // the last j left and i right. A single item is both first and last, so it gets i
                // on both sides.
                if (index == 0)
                {
                    layoutparams.leftMargin = i;
                }
                if (index == list.size() - 1)
                {
                    layoutparams.rightMargin = i;
                }
                index++;
                rowLayout.addView(basecarditem.getView(), layoutparams);
            } while (true);
            return;
        }
    }

    @Override
    public final void refresh()
    {
    }

    @Override
    public final View getView()
    {
        return rowLayout;
    }

    @Override
    protected final List createItems(CardRow cardrow)
    {
        ArrayList list;
        if (cardrow == null)
        {
            list = null;
        } else
        {
            list = null;
            ArrayList arraylist = cardrow.getItems();
            // Example: 5 items and 3 columns make 3 views from items 0 to 2 and ignore the rest. 2
            // items and 3 columns return null. A column count of 0 returns an empty list, not
            // null.
            if (!arraylist.isEmpty())
            {
                int i = arraylist.size();
                int j = cardrow.getColumnCount();
                if (i >= j)
                {
                    list = new ArrayList();
                    for (int k = 0; k < j; k++)
                    {
                        CardItem carditem = (CardItem)arraylist.get(k);
                        int l = cardrow.getType();
                        BaseCardItem basecarditem;
                        // Type 7 gives SearchCard, type 11 gives LastAwareCardItem, and every
                        // other type gives ImageTextCardView with the row type.
                        if (l == 7)
                        {
                            basecarditem = new SearchCard(context, carditem);
                        } else
                        if (l == 11)
                        {
                            boolean flag;
                            // The flag is true on every item except the last; for 3 columns the
                            // flags are true, true, false.
                            if (k != j - 1)
                            {
                                flag = true;
                            } else
                            {
                                flag = false;
                            }
                            basecarditem = new LastAwareCardItem(context, carditem, flag);
                        } else
                        {
                            basecarditem = new ImageTextCardView(context, carditem, cardrow.getType());
                        }
                        // Each item reports searches to this card, and BaseCard.onSearch forwards
                        // them to the panel.
                        basecarditem.setItemListener(this);
                        list.add(basecarditem);
                    }

                }
            }
        }
        return list;
    }
}
