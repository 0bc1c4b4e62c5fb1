package com.uc.browser.homepage;

import com.uc.browser.ActionCallback;

/**
 * When the card manager has faded out it is dropped; the next open builds it from the list.
 */
final class CardManagerHideListener implements ActionCallback {
    private final HomepageController controller;

    CardManagerHideListener(HomepageController controller) {
        this.controller = controller;
    }

    @Override
    public final void onTrigger() {
        controller.cardManagerLayout = null;
    }

}
