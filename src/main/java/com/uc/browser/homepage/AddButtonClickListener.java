package com.uc.browser.homepage;

import android.view.View;

/**
 * Tap on the "add" tile: shows the add-tile panel.
 */
final class AddButtonClickListener implements View.OnClickListener {
    private final HomepageController controller;

    AddButtonClickListener(HomepageController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        HomepageController.showAddWidgetLayout(controller);
    }
}
