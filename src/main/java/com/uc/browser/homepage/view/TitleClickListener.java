package com.uc.browser.homepage.view;

import android.view.View;

/**
 * Tap on the add-tile panel's title: takes the tap so it does not reach the page below.
 */
final class TitleClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
