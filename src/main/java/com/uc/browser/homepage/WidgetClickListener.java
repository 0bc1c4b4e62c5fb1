package com.uc.browser.homepage;

import android.view.View;

import com.uc.browser.homepage.view.HomeWidget;

/**
 * Tap on a tile: in edit mode it only takes focus (a folder also opens), otherwise it opens.
 */
final class WidgetClickListener implements View.OnClickListener {
    private final HomepageController controller;

    WidgetClickListener(HomepageController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        if (controller.widgetCenter.isEditState()) {
            HomepageController.selectWidget(controller, (HomeWidget) view);
        } else {
            HomepageController.openWidget(controller, (HomeWidget) view);
        }
    }
}
