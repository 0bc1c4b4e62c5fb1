/*
 * Concrete panel whose view is a CommonCardLayout. Cards are built from each valid row whose card
 * has a view, and buildLayout fills the layout with those views when the data is playable and
 * loaded. The panel registers itself as the layout's listener and passes pin, edit, delete, swap
 * and edit start and end on to its listener. setListener accepts only a CardPanelListener.
 * Starting an edit enables the cards and ending one disables them, while setEditMode turns the
 * layout's top view the opposite way.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.uc.bordcast.CardFactory;
import unnamed.Card;
import unnamed.CardManager;
import unnamed.CardRow;

/**
* 普通卡片
*/
public final class CommonCardPanel extends BaseCardPanel implements CardActionListener {

    private CommonCardLayout cardLayout;

    public CommonCardPanel(Context context, Card cardData)
    {
        super(context, cardData);
        // buildLayout runs after super(), because cardLayout does not exist while the base
        // constructor runs. The first call creates the layout.
        buildLayout();
    }

    @Override
    protected final List createCards(Card cardData)
    {
        ArrayList rows = cardData.getRows();
        ArrayList cards = new ArrayList();
        for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
            CardRow cardRow = (CardRow)iterator.next();
            if (cardRow.isValid())
            {
                BaseCard baseCard = createCard(context, cardRow);
                // Cards without a view are skipped, so they never get a listener and never reach
                // buildLayout.
                if (baseCard != null && baseCard.getView() != null)
                {
                    baseCard.setListener(this);
                    cards.add(baseCard);
                }
            }
        }
        return cards;
    }

    @Override
    public final void refresh()
    {
        // Only re-applies the layout's theme; the cards are not touched here.
        cardLayout.applyTheme();
    }

    @Override
    public final void setListener(CardEventListener cardEventListener)
    {
        if (cardEventListener instanceof CardPanelListener) {
            // A listener of any other type is ignored, and the previous listener stays in place.
            listener = cardEventListener;
        }
    }

    @Override
    public final void onRefresh() {
        if (listener != null) {
            // A single card's refresh request becomes onCardsChanged for the whole panel Card.
            listener.onCardsChanged(panelData);
        }
    }

    @Override
    public final void setEditMode(boolean flag) {
        super.setEditMode(flag);
        if (cardLayout != null)
        {
            boolean flag1;
            // The top view is enabled exactly when not editing: setEditMode(true) disables it and
            // false enables it.
            if (!flag)
            {
                flag1 = true;
            } else
            {
                flag1 = false;
            }
            cardLayout.setTopViewEnable(flag1);
        }
    }

    @Override
    public final void onCardPinned(Card cardData) {
        if (listener != null && listener instanceof CardPanelListener) {
            ((CardPanelListener)listener).onCardPinned(cardData);
        }
    }

    @Override
    public final void onCardEdited(Card cardData) {
        if (listener != null && listener instanceof CardPanelListener) {
            ((CardPanelListener)listener).onCardEdited(cardData);
        }
    }

    @Override
    public final void onCardDeleted(Card cardData) {
        if (listener != null && listener instanceof CardPanelListener) {
            ((CardPanelListener)listener).onCardDeleted(cardData);
        }
    }

    @Override
    public final void onCardSwapped(Card cardData) {
        if (listener != null && listener instanceof CardPanelListener) {
            ((CardPanelListener)listener).onCardSwapped(cardData);
        }
    }

    @Override
    public final View getView() {
        return cardLayout;
    }

    @Override
    public final void onEditEnd(Card cardData) {
        // The cards are disabled before the listener hears that editing ended.
        setCardsEnabled(false);
        if (listener != null && listener instanceof CardPanelListener)
            ((CardPanelListener)listener).onEditEnd(cardData);
    }

    @Override
    public final void buildLayout() {
        // The layout is created once and reused. Later calls, such as the one from updateCards,
        // clear it and fill it again.
        if (cardLayout == null) {
            cardLayout = new CommonCardLayout(context, panelData);
            cardLayout.setOnCardLayoutListener(this);
        }
        cardLayout.clearContent();
        // This is the same gate as the base constructor. When it fails, the layout stays empty but
        // still receives setData below.
        if (panelData != null && panelData.hasPlayableRow() && CardManager.getInstance().isLoaded()) {
            List cards = this.cards;
            if (cards != null) {
                for (Iterator iterator = cards.iterator(); iterator.hasNext();) {
                    BaseCard baseCard = (BaseCard)iterator.next();
                    cardLayout.addContentView(baseCard.getView());
                }

            }
        }
        // setData always runs, even when panelData is null or no cards were added.
        cardLayout.setData(panelData);
    }

    @Override
    public final void onEditStart(Card cardData) {
        // The cards are enabled before the listener hears that editing started, mirroring
        // onEditEnd.
        setCardsEnabled(true);
        if (listener != null && listener instanceof CardPanelListener)
            ((CardPanelListener)listener).onEditStart(cardData);
    }
}
