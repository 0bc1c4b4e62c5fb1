/*
 * Sends the football card's data to the card's listener when the match is tapped.
 */
package com.uc.browser.homepage.view;

import android.view.View;

/**
 * Tap on the football match: its page opens.
 */
final class ContentClickListener implements View.OnClickListener {
    private final CardItemFootballLayout layout;

    ContentClickListener(CardItemFootballLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        // A tap before a listener or data is set does nothing.
        if (layout.listener != null && layout.data != null) {
            layout.listener.bindCard(layout.data);
        }
    }
}
