/*
 * Wraps a cricket score layout as a home page card: the constructor inflates the layout and binds
 * the card item at once. Later theme refreshes, arrow and item listeners, and data rebinds all
 * pass straight to that inflated view, which getView returns as the card's view.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.uc.browser.tr.R;

import unnamed.CardItem;
import unnamed.ResourceManager;

public final class CricketScoreCardView extends BaseCardItem {
    private CardCricketScoreItem cricketItem;

    @Override
    public final void refresh() {
        this.cricketItem.applyTheme();
    }

    public final void setArrowListener(CardArrowListener arrowListener) {
        this.cricketItem.setOnCardArrowListener(arrowListener);
    }

    @Override
    public final void setCardItemListener(SearchListener listener) {
        super.setCardItemListener(listener);
        this.cricketItem.setOnCardItemListener(listener);
    }

    @Override
    public final void unbind() {
        super.unbind();
        // After the base class unbind, the inflated view is also unregistered from the resource
        // manager singleton.
        ResourceManager.getInstance().unregisterView(this.cricketItem);
    }

    @Override
    public final View getView() {
        return this.cricketItem;
    }

    @Override
    public final void bindData() {
        this.cricketItem.bindData(getCardItem());
    }

    public CricketScoreCardView(Context context, CardItem cardItem) {
        super(context, cardItem);
        // The layout is inflated with no parent, so its root must be a CardCricketScoreItem or
        // this cast fails. bindData is called only after this because it reads this field.
        cricketItem = (CardCricketScoreItem) LayoutInflater.from(this.context).inflate(
             R.layout.cricket_scores, null);
        bindData();
    }
}
