package com.uc.view.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that hosts drags. While its DragController is dragging, every touch goes to the
 * controller instead of the children; the last touch-down position is kept so that a drag started
 * by a long press knows where the finger is.
 */
public abstract class DragLayer extends FrameLayout implements DropTarget {
    private DragController dragController;
    private boolean allowDrag = false;
    private boolean childrenCancelled = false;
    float lastDownX;
    float lastDownY;

    public DragLayer(Context context) {
        super(context);
    }

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragController(DragController controller) {
        dragController = controller;
    }

    public void setAllowDrag(boolean allow) {
        allowDrag = allow;
    }

    public boolean isAllowDrag() {
        return allowDrag;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastDownX = ev.getRawX();
            lastDownY = ev.getRawY();
        }
        if (dragController != null && dragController.isDragging()) {
            if (!childrenCancelled) {
                // the children saw the touch start; they must let go of it (press state, long press)
                childrenCancelled = true;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            dragController.onTouchEvent(ev);
            return true;
        }
        childrenCancelled = false;
        return super.dispatchTouchEvent(ev);
    }
}
