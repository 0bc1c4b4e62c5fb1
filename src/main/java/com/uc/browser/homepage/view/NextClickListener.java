/*
 * Sends a tap on the football card's right arrow to the card's listener as onArrowToggled(false).
 * With no listener set, the tap is ignored.
 */
package com.uc.browser.homepage.view;

import android.view.View;

/**
 * The football card's right arrow: the next match.
 */
final class NextClickListener implements View.OnClickListener {
    private final CardItemFootballLayout layout;

    NextClickListener(CardItemFootballLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        if (layout.listener != null) {
            layout.listener.onArrowToggled(false);
        }
    }
}
