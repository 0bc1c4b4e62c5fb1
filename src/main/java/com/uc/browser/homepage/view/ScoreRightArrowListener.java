/*
 * Sends a tap on the cricket score's right arrow to the item's arrow listener as
 * onArrowToggled(true). With no listener set, the tap is ignored.
 */
package com.uc.browser.homepage.view;

import android.view.View;

/**
 * The cricket score's right arrow: the next match.
 */
final class ScoreRightArrowListener implements View.OnClickListener {
    private final CardCricketScoreItem item;

    ScoreRightArrowListener(CardCricketScoreItem item) {
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        if (item.arrowListener != null) {
            item.arrowListener.onArrowToggled(true);
        }
    }
}
