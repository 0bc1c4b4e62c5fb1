package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * Holder of the tool bar inside the menu panel; it slides its content vertically with a Scroller.
 */
public class ControlBarLayout extends RelativeLayout {
    Scroller scroller;
    private Runnable scrollTask = new ControlBarScrollTask(this);

    public ControlBarLayout(Context context) {
        this(context, null);
    }

    public ControlBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scroller = new Scroller(context);
    }

    /**
     * Scrolls the content by dy; a duration of -1 or less moves at once.
     */
    public final void scrollContent(int dy, long duration) {
        removeCallbacks(this.scrollTask);
        if (duration < 0) {
            this.scroller.forceFinished(true);
            scrollBy(0, dy);
        } else {
            this.scroller.startScroll(getScrollX(), getScrollY(), 0, dy, (int) duration);
            post(this.scrollTask);
        }
    }
}
