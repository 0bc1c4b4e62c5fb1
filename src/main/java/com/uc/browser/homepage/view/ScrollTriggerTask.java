/*
 * Timer task that sends empty message 1 to the view's handler, moving the work off the timer
 * thread onto the handler's looper thread.
 */
package com.uc.browser.homepage.view;

import java.util.TimerTask;

final class ScrollTriggerTask extends TimerTask{

    private ScrollTriggerView view;

    ScrollTriggerTask(ScrollTriggerView scrolltriggerview)
    {
        view = scrolltriggerview;
    }

    @Override
    public final void run()
    {
        view.handler.sendEmptyMessage(1);
    }
}
