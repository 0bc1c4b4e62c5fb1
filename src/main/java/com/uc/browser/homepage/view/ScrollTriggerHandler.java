/*
 * Handler that, on message 1, calls the view's center callback with the view if one is set; other
 * messages are ignored.
 */
package com.uc.browser.homepage.view;

import android.os.Handler;
import android.os.Message;

final class ScrollTriggerHandler extends Handler{

    private ScrollTriggerView view;

    ScrollTriggerHandler(ScrollTriggerView scrolltriggerview)
    {
        view = scrolltriggerview;
    }

    @Override
    public final void handleMessage(Message message)
    {
        if (message.what == 1 && view.centerCallback != null)
        {
            view.centerCallback.onScrollTrigger(view);
        }
    }
}
