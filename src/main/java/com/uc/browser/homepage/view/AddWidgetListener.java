package com.uc.browser.homepage.view;

import unnamed.Card;
import unnamed.CardItem;

/**
 * Events of the card list below the tiles, passed up from the card panels by CardLayout.
 */
public interface AddWidgetListener {
    /** A card was paged or viewed: it is no longer new to the user. */
    void onCardsChanged(Card card);

    /** An item of the card was opened (url may be a search result). */
    void onCardEvent(Card card, CardItem item, String url);

    /** The card's "more" link. */
    void onCardPinned(Card card, String more);

    void onEditStart(Card card);

    void onEditEnd(Card card);

    /** The card's refresh icon. */
    void onCardEdited(Card card);

    void onCardDeleted(Card card);

    /** "Top" in the card menu. */
    void onCardSwapped(Card card);

    /** The "manage cards" entry under the list. */
    void onCardManagerClick();
}
