package com.uc.browser.homepage;

import android.view.View;

import com.uc.browser.homepage.view.HomeWidget;

/**
 * Long press on a tile: enters edit mode if needed and starts dragging the tile.
 */
final class WidgetLongClickListener implements View.OnLongClickListener {
    private final HomepageController controller;

    WidgetLongClickListener(HomepageController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (!controller.widgetCenter.isEditState()) {
            HomepageController.enterEditMode(controller);
        }
        HomepageController.startDrag(controller, (HomeWidget) view);
        return true;
    }
}
