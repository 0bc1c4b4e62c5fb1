/*
 * Click handler for a cricket score card that passes the card's item and that item's URL to the
 * card's search listener.
 */
package com.uc.browser.homepage.view;

import android.view.View;

final class CricketScoreClickListener implements View.OnClickListener {
    private CardCricketScoreItem item;

    CricketScoreClickListener(CardCricketScoreItem cardCricketScoreItem) {
        this.item = cardCricketScoreItem;
    }

    @Override
    public final void onClick(View view) {
        // Clicks do nothing until both a listener and an item have been set on the card view.
        if (this.item.itemListener != null && this.item.item != null) {
            this.item.itemListener.onSearch(this.item.item, this.item.item.getUrl());
        }
    }
}
