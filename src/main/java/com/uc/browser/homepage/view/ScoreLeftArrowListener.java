/*
 * Sends a tap on the cricket score's left arrow to the item's arrow listener as
 * onArrowToggled(false). With no listener set, the tap is ignored.
 */
package com.uc.browser.homepage.view;

import android.view.View;

/**
 * The cricket score's left arrow: the previous match.
 */
final class ScoreLeftArrowListener implements View.OnClickListener {
    private final CardCricketScoreItem item;

    ScoreLeftArrowListener(CardCricketScoreItem item) {
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        if (item.arrowListener != null) {
            item.arrowListener.onArrowToggled(false);
        }
    }
}
