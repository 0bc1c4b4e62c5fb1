/*
 * Callback receiving a card item together with the URL to open for it.
 */
package com.uc.browser.homepage.view;

import unnamed.CardItem;

public interface SearchListener
{

    public abstract void onSearch(CardItem carditem, String s);
}
