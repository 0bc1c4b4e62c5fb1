package com.uc.browser.homepage.view;

import android.view.View;

/**
 * Tap on an image/text entry: its link opens.
 */
final class ImageTextCardClickListener implements View.OnClickListener {
    private final ImageTextCardView card;

    ImageTextCardClickListener(ImageTextCardView card) {
        this.card = card;
    }

    @Override
    public final void onClick(View view) {
        card.open();
    }
}
