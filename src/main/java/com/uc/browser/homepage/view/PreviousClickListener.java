/*
 * Sends a tap on the football card's left arrow to the card's listener as onArrowToggled(true),
 * the opposite flag to the right arrow.
 */
package com.uc.browser.homepage.view;

import android.view.View;

/**
 * The football card's left arrow: the previous match.
 */
final class PreviousClickListener implements View.OnClickListener {
    private final CardItemFootballLayout layout;

    PreviousClickListener(CardItemFootballLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        if (layout.listener != null) {
            layout.listener.onArrowToggled(true);
        }
    }
}
