/*
 * A drop target that, while a drag hovers over it and a HomePageListener is set, runs a
 * ScrollTriggerTask on a java.util.Timer immediately and then every 80 ms, cancelling the timer
 * when the drag drops or leaves.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.uc.browser.homepage.HomePageListener;
import com.uc.view.drag.DragView;
import com.uc.view.drag.DropTarget;

import java.util.Timer;

public class ScrollTriggerView extends View implements DropTarget {
    /**
     * Created in each constructor as a ScrollTriggerHandler bound to this view.
     */
    Handler handler;

    private Timer scrollTimer = null;

    HomePageListener centerCallback = null;

    public ScrollTriggerView(Context context) {
        super(context);
        initHandler();
    }

    public ScrollTriggerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    private void initHandler() {
        handler = new ScrollTriggerHandler(this);
    }

    /**
     * Cancels and forgets the timer; with no timer running it does nothing, so repeated calls have
     * no effect.
     */
    public final void stopScroll() {
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
    }

    @Override
    public final void onDragDrop(DragView dragView, Object dragInfo) {
        stopScroll();
    }

    @Override
    public final void onDragEnter(Object dragInfo) {
        if (centerCallback != null) {
            // The Timer runs the task on its own background thread, not the UI thread; with no
            // callback set no timer starts.
            scrollTimer = new Timer();
            scrollTimer.schedule(new ScrollTriggerTask(this), 0, 80);
        }
    }

    @Override
    public final void onDragOver(DragView dragView, Object dragInfo) {
    }

    @Override
    public final void onDragExit() {
        stopScroll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setWidgetCenterCallBack(HomePageListener callBack) {
        centerCallback = callBack;
    }
}
