package com.uc.browser.homepage;

import com.uc.browser.ActionCallback;

/**
 * When the add-tile panel has faded out it is dropped, so the next one starts empty.
 */
final class AddWidgetHideListener implements ActionCallback {
    private final HomepageController controller;

    AddWidgetHideListener(HomepageController controller) {
        this.controller = controller;
    }

    @Override
    public final void onTrigger() {
        controller.addWidgetLayout = null;
    }

}
