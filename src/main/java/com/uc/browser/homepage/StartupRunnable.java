package com.uc.browser.homepage;

/**
 * Runs the second half of the home-page start (cards, icon sync) once the page is up.
 */
final class StartupRunnable implements Runnable {
    private final HomepageController controller;

    StartupRunnable(HomepageController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        HomepageController.finishStartup(controller);
    }
}
