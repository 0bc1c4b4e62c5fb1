package com.uc.browser;

/**
 * Posted by ActivityBrowser.finish: ends the process once the activity has finished.
 */
final class FinishRunnable implements Runnable {
    private ActivityBrowser activity;

    FinishRunnable(ActivityBrowser activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.exitProcess();
    }
}
