package com.uc.browser.homepage.view;

import android.view.View;

/**
 * Tap on the card manager's title bar (its back arrow): the choices are confirmed and it closes.
 */
final class TitleBarClickListener implements View.OnClickListener {
    private final CardManagerLayout layout;

    TitleBarClickListener(CardManagerLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        if (layout.listener != null) {
            layout.listener.onSelectionConfirmed(layout.selection);
        }
    }
}
