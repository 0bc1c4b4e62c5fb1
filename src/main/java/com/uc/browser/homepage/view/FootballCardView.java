/*
 * Home page card that shows a football competition. The layout is inflated in the field
 * initializer, and data is bound only when the card item is a CompetitionItem, both in the
 * constructor and on later rebinds. Theme refreshes and the football listener pass straight to the
 * inflated layout.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.uc.browser.tr.R;

import unnamed.CardItem;
import unnamed.CompetitionItem;

public final class FootballCardView extends BaseCardItem {
    /**
     * Field initializers run after the superclass constructor, so this uses the context stored
     * there. A throwaway LinearLayout with attach set to false gives the root its layout params
     * without adding it to a parent.
     */
    private CardItemFootballLayout footballItem = (CardItemFootballLayout) LayoutInflater.from(this.context).inflate(R.layout.homepage_card_item_football, new LinearLayout(this.context), false);

    @Override
    public final void refresh() {
        this.footballItem.refreshTheme();
    }

    public final void setFootballListener(FootballCardItemListener listener) {
        this.footballItem.setOnCardItemFootballListener(listener);
    }

    @Override
    public final View getView() {
        return this.footballItem;
    }

    @Override
    public final void bindData() {
        if (this.cardItem instanceof CompetitionItem) {
            this.footballItem.bindData((CompetitionItem) this.cardItem);
        }
    }

    public FootballCardView(Context context, CardItem cardItem) {
        super(context, cardItem);
        // Any other item type leaves the layout unbound.
        if (cardItem instanceof CompetitionItem) {
            footballItem.bindData((CompetitionItem) cardItem);
        }
    }
}
