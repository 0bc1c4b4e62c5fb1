/*
 * A card arrow listener that is also handed card items to bind.
 */
package com.uc.browser.homepage.view;

import unnamed.CardItem;

public abstract interface FootballCardItemListener extends CardArrowListener {
    public abstract void bindCard(CardItem cardItem);
}
