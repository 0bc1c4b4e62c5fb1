/*
 * Scroll animation step that advances the layout's scroller, scrolls vertically to its current Y
 * and keeps X, then reposts itself until the scroller finishes.
 */
package com.uc.browser;

final class ControlBarScrollTask implements Runnable {
    private ControlBarLayout layout;

    ControlBarScrollTask(ControlBarLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        // This must run before getCurrY, which otherwise returns the previous position.
        this.layout.scroller.computeScrollOffset();
        int currY = this.layout.scroller.getCurrY();
        this.layout.scrollTo(this.layout.getScrollX(), currY);
        if (!this.layout.scroller.isFinished()) {
            this.layout.post(this);
        }
    }
}
