/*
 * Panel-level events: a card's data changed, or an item action happened within that card.
 */
package com.uc.browser.homepage.view;

import unnamed.Card;
import unnamed.CardItem;

public interface CardEventListener {

    void onCardsChanged(Card card);

    /** 事件监听*/
    void onCardEvent(Card card, CardItem carditem, String  terminate);
}
