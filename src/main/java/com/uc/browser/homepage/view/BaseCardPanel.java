/*
 * Base for a panel of cards built from one Card. The constructor registers with ResourceManager
 * and builds the card list through createCards, but only when the card has a playable row and
 * CardManager reports loaded. The panel is the CardCallback for its cards and forwards their
 * actions, tagged with the panel's Card, to a CardEventListener. updateCards matches the card list
 * to new data by row type: it reuses matching cards, creates missing ones, destroys leftovers and
 * then calls buildLayout. The edit flag is only stored here, and subclasses decide what it
 * changes.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.uc.bordcast.CardFactory;
import unnamed.Card;
import unnamed.CardItem;
import unnamed.CardManager;
import unnamed.CardRow;
import unnamed.ResourceChangeListener;
import unnamed.ResourceManager;

public abstract class BaseCardPanel implements CardCallback, ResourceChangeListener {

    protected CardEventListener listener;
    protected Context context;
    protected Card panelData;
    protected List cards;
    private boolean editing;

    public BaseCardPanel(Context context1, Card card)
    {
        context = context1;
        panelData = card;
        ResourceManager.getInstance().register(this);
        // When this gate fails, cards stays null. findCardById, setCardsEnabled, updateCards and
        // destroy all check for null before using it.
        if (panelData != null && panelData.hasPlayableRow() && CardManager.getInstance().isLoaded())
        {
            // This runs inside the superclass constructor, so subclass fields set after super()
            // are not yet available to createCards.
            cards = createCards(card);
        }
    }

    /** Returns the card whose row has the given type, or null if none matches. */
    private static BaseCard findCardById(List list, int i) {
        BaseCard basecard = null;
        if (list != null) {
            Iterator iterator;
            for (iterator = list.iterator(); iterator.hasNext();) {
                basecard = (BaseCard)iterator.next();
                CardRow cardrow = basecard.getCardData();
                if (cardrow != null && cardrow.getType() == i) {
                    return basecard;
                }
            }
            basecard = null;
            return basecard;
        }
        return basecard;
    }

    protected abstract List createCards(Card card);

    public void setListener(CardEventListener cardEventListener)
    {
        listener = cardEventListener;
    }

    @Override
    public final void onCardAction(CardItem carditem, String s)
    {
        if (listener != null)
        {
            listener.onCardEvent(panelData, carditem, s);
        }
    }

    public final void setCardsEnabled(boolean flag)
    {
        if (cards != null)
        {
            for (Iterator iterator = cards.iterator(); iterator.hasNext();)
            {
                BaseCard basecard = (BaseCard)iterator.next();
                basecard.setEnabled(flag);
            }
        }
    }

    public final void updateCards(Card card)
    {
        panelData = card;
        // A null card only replaces panelData. The existing cards and layout are left as they
        // were.
        if (panelData != null)
        {
            List list = new ArrayList();
            ArrayList arraylist = panelData.getRows();
            for (Iterator iterator1 = arraylist.iterator(); iterator1.hasNext();)
            {
                CardRow cardrow = (CardRow)iterator1.next();
                // Invalid rows get no card. An old card of that type stays in the old list and is
                // destroyed below.
                if (cardrow.isValid())
                {
                    BaseCard basecard1 = findCardById(cards, cardrow.getType());
                    if (basecard1 == null)
                    {
                        // cardrow is non-null here because isValid was just called on it, so
                        // createCard always returns a card for setListener.
                        basecard1 = createCard(context, cardrow);
                        basecard1.setListener(this);
                    } else
                    {
                        // Taking the reused card out of the old list keeps it from being destroyed
                        // below. It also lets a second row of the same type match the next old
                        // card of that type instead of this one.
                        cards.remove(basecard1);
                        basecard1.updateData(cardrow);
                    }
                    list.add(basecard1);
                }
            }

            // Whatever is left in the old list matched no valid new row. Example: old types [1, 8]
            // and new valid rows [8, 12] reuse the 8 card, create a 12 card and destroy the 1
            // card, giving [8, 12] in the new row order.
            if (cards != null && !cards.isEmpty())
            {
                BaseCard basecard;
                for (Iterator iterator = cards.iterator(); iterator.hasNext(); basecard.destroy())
                {
                    basecard = (BaseCard)iterator.next();
                }

                cards.clear();
            }
            cards = list;
            // buildLayout is abstract, and the subclass rebuilds its view from the new list.
            buildLayout();
        }
    }

    public void setEditMode(boolean flag)
    {
        editing = flag;
    }

    public final Card getData()
    {
        return panelData;
    }

    public final void destroy()
    {
        // Unlike BaseCard.destroy, the panel unregisters before destroying its cards, and the list
        // itself is not cleared.
        ResourceManager.getInstance().unregister(this);
        if (cards != null)
        {
            for (Iterator iterator = cards.iterator(); iterator.hasNext();)
            {
                BaseCard basecard = (BaseCard)iterator.next();
                basecard.destroy();
            }

        }
    }

    public final boolean isEditing()
    {
        return editing;
    }

    public abstract View getView();

    public abstract void buildLayout();

    /**
     * The card view for one row of card data, by row type: 1-4 image/text items, 7 search box,
     * 11 text items (HorizontalCard); 12 shortcut icons; 8 football switcher (the one that takes
     * a row without entries, which CardRow.isValid allows for 8); 13 cricket pager;
     * 10 colour divider; 14 single news item; other types a row of text links.
     */
    static BaseCard createCard(Context context, CardRow row) {
        if (row == null) {
            return null;
        }
        switch (row.getType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 7:
            case 11:
                return new HorizontalCard(context, row);
            case 12:
                return new ShortcutRowCard(context, row);
            case 8:
                return new SplashSwitcherCard(context, row);
            case 13:
                return new SplashPagerCard(context, row);
            case 10:
                return new ColorBlockCard(context, row);
            case 14:
                return new SingleItemCard(context, row);
            default:
                return new CardRowCard(context, row);
        }
    }
}
