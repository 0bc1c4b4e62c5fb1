/*
 * Implemented by panels: a card reports an item action with a string, or requests a refresh.
 */
package com.uc.browser.homepage.view;

import unnamed.CardItem;

public interface CardCallback {

    void onCardAction(CardItem carditem, String s);

    void onRefresh();
}
