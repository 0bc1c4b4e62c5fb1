/*
 * Callbacks for a card being pinned, edited, deleted or swapped, and for an edit starting or
 * ending.
 */
package com.uc.browser.homepage.view;

import unnamed.Card;

/**
 * 层响应监听
 */
public interface CardActionListener {

    void onCardPinned(Card card);

    void onCardEdited(Card card);

    void onCardDeleted(Card card);

    void onCardSwapped(Card card);

    void onEditEnd(Card card);

    void onEditStart(Card card);
}
