package com.uc.browser.homepage.view;

import android.content.Context;
import android.view.View;

import unnamed.CardItem;
import unnamed.ResourceChangeListener;
import unnamed.ResourceManager;

/**
 * One entry view of a card row, bound to a CardItem. Taps go to the SearchListener as
 * onSearch(item, url). The entry registers for theme changes; destroy unregisters it. Each
 * operation has several names in the card code: the names call one another in a chain, so an
 * override of any of them is reached whichever name is called.
 */
public abstract class BaseCardItem implements ResourceChangeListener {
    protected Context context;
    protected CardItem cardItem;
    protected CardItem item;
    protected SearchListener listener;

    public BaseCardItem(Context context, CardItem cardItem) {
        this.context = context;
        this.cardItem = cardItem;
        this.item = cardItem;
        ResourceManager.getInstance().register(this);
    }

    public abstract View getView();

    /** Shows the bound item's data in the view. */
    public void bindData() {
    }

    /** Puts the item's title into the view as its text. */
    public void updateHint() {
    }

    public void setSearchListener(SearchListener l) {
        setItemListener(l);
    }

    public void setItemListener(SearchListener l) {
        setCardItemListener(l);
    }

    public void setCardItemListener(SearchListener l) {
        listener = l;
    }

    public void release() {
        destroy();
    }

    public void destroy() {
        unbind();
    }

    public void unbind() {
        ResourceManager.getInstance().unregister(this);
    }

    public CardItem getItem() {
        return item;
    }

    public CardItem getData() {
        return item;
    }

    public CardItem getCardItem() {
        return item;
    }

    public void setData(CardItem data) {
        bindItem(data);
    }

    public void bindItem(CardItem data) {
        cardItem = data;
        item = data;
        bindData();
    }

    /** The tap on the entry: opens the item's link. */
    final void open() {
        if (listener != null && item != null) {
            listener.onSearch(item, item.getUrl());
        }
    }
}
