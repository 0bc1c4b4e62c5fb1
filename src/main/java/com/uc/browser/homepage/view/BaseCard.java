/*
 * Base for one card row. It keeps the row data, builds its child item views through createItems
 * while constructing, and registers with ResourceManager until destroy unregisters it. Searches
 * reported through onSearch are forwarded to the CardCallback as card actions. Subclasses supply
 * the view and may return null from createItems, which the null checks on cards here allow.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.CardItem;
import unnamed.CardRow;
import unnamed.ResourceChangeListener;
import unnamed.ResourceManager;

public abstract class BaseCard implements SearchListener, ResourceChangeListener
{

    protected Context context;
    protected CardRow cardData;
    protected List cards;
    protected CardCallback listener;

    public BaseCard(Context context1, CardRow cardrow)
    {
        context = context1;
        cardData = cardrow;
        ResourceManager.getInstance().register(this);
        // createItems runs inside this superclass constructor, so a subclass's own fields are
        // still unset when it runs. Only context and cardData, assigned just above, are ready to
        // use.
        cards = createItems(cardrow);
    }

    public final void setListener(CardCallback cardcallback)
    {
        listener = cardcallback;
    }

    @Override
    public final void onSearch(CardItem carditem, String s)
    {
        if (listener != null)
        {
            listener.onCardAction(carditem, s);
        }
    }

    protected abstract List createItems(CardRow cardrow);

    public final CardRow getCardData()
    {
        return cardData;
    }

    public abstract View getView();

    public void setEnabled(boolean flag)
    {
    }

    public void updateData(CardRow cardrow)
    {
        ArrayList arraylist = cardrow.getItems();
        if (cards != null)
        {
            // Items are rebound in place by index, only when the counts match. A new row with 3
            // items against 4 existing item views leaves every view unchanged.
            int i = arraylist.size();
            if (i != cards.size())
            {
                return;
            }
            for (int j = 0; j < i; j++)
            {
                CardItem carditem = (CardItem)arraylist.get(j);
                ((BaseCardItem)cards.get(j)).setData(carditem);
            }

        }
    }

    public void destroy()
    {
        if (cards != null)
        {
            Iterator iterator = cards.iterator();
            while (iterator.hasNext())
            {
                BaseCardItem basecarditem = (BaseCardItem)iterator.next();
                basecarditem.destroy();
            }
        }
        // The child items are destroyed first, and then this card leaves ResourceManager, undoing
        // the register in the constructor.
        ResourceManager.getInstance().unregister(this);
    }
}
