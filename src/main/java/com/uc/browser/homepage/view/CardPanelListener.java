/*
 * Adds pin, edit, delete and swap callbacks and edit start and end to CardEventListener;
 * CommonCardPanel accepts only this type.
 */
package com.uc.browser.homepage.view;

import unnamed.Card;

/**
 * 层响应监听
 */
public interface CardPanelListener extends CardEventListener {

    void onCardPinned(Card card);

    void onEditEnd(Card card);

    void onEditStart(Card card);

    void onCardEdited(Card card);

    void onCardDeleted(Card card);

    void onCardSwapped(Card card);
}
