package com.uc.browser;

final class ScrollChangedTask implements Runnable {
    private final WindowUCWeb window;
    private final int x;
    private final int y;

    ScrollChangedTask(WindowUCWeb window, int x, int y, int oldX, int oldY) {
        this.window = window;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        if (window.callBack != null) {
            window.callBack.onWindowScrolled(window, x, y);
        }
    }
}
