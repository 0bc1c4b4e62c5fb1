package com.uc.browser;

final class PageFinishedTask implements Runnable {
    private final WindowUCWeb window;
    private final String url;
    private final String title;
    private final byte state;

    PageFinishedTask(WindowUCWeb window, String url, String title, byte state) {
        this.window = window;
        this.url = url;
        this.title = title;
        this.state = state;
    }

    @Override
    public void run() {
        if (window.callBack != null) {
            window.callBack.onPageFinished(url, title, state);
        }
    }
}
