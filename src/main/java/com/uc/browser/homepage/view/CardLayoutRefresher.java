/*
 * Runnable that asks a CommonCardLayout to update its refresh animation each time it is posted.
 */
package com.uc.browser.homepage.view;

final class CardLayoutRefresher implements Runnable {
    private CommonCardLayout cardLayout;

    CardLayoutRefresher(CommonCardLayout commoncardlayout) {
    	this.cardLayout = commoncardlayout;
    }

    @Override
    public final void run() {
        this.cardLayout.updateRefreshAnimation();
    }
}
