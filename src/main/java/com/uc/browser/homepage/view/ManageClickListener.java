package com.uc.browser.homepage.view;

import android.view.View;

/**
 * Tap on the "manage cards" entry under the card list.
 */
final class ManageClickListener implements View.OnClickListener {
    private final CardLayout layout;

    ManageClickListener(CardLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        if (layout.listener != null) {
            layout.listener.onCardManagerClick();
        }
    }
}
