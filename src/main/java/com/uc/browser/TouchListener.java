/*
 * Turns touches on the page-top button into a drag or a click. ACTION_DOWN records the finger's
 * screen position and the button's starting margins, and ACTION_MOVE shifts those margins by the
 * finger's travel. ACTION_UP or ACTION_CANCEL clears the pressed look and keepVisible, then queues
 * message 1 on the owner's handler after 3000 ms. State is shared through the owner's
 * buttonParams, keepVisible, clickListener and handler fields.
 */
package com.uc.browser;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the page-top button with the finger; a touch that does not move is a click, passed to the
 * button's click listener. The button stays up while held and hides later when let go.
 */
final class TouchListener implements View.OnTouchListener {
    /**
     * Pixels of travel on either axis a touch may stay within and still count as a click.
     */
    private static final int SLOP = 8;
    private PageTopBottomButton owner;
    private float downX;
    private float downY;
    private int startRight;
    private int startTop;
    private boolean moved;

    TouchListener(PageTopBottomButton owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getRawX();
                this.downY = event.getRawY();
                this.startRight = this.owner.buttonParams.rightMargin;
                this.startTop = this.owner.buttonParams.topMargin;
                this.moved = false;
                this.owner.keepVisible = true;
                view.setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - this.downX;
                float dy = event.getRawY() - this.downY;
                // Once moved is set, the drag keeps following the finger even back inside the
                // slop; dx of 5 with dy of 9 starts it, since 9 exceeds 8.
                if (this.moved || Math.abs(dx) > SLOP || Math.abs(dy) > SLOP) {
                    this.moved = true;
                    // The right margin is measured from the right edge, so a finger moving right
                    // by 20 lowers it by 20.
                    this.owner.buttonParams.rightMargin = this.startRight - (int) dx;
                    this.owner.buttonParams.topMargin = this.startTop + (int) dy;
                    view.setLayoutParams(this.owner.buttonParams);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                view.setPressed(false);
                this.owner.keepVisible = false;
                // A touch that became a drag reaches no click listener.
                if (!this.moved && this.owner.clickListener != null) {
                    this.owner.clickListener.onClick(view);
                }
                this.owner.handler.sendEmptyMessageDelayed(1, 3000);
                return true;
            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                this.owner.keepVisible = false;
                this.owner.handler.sendEmptyMessageDelayed(1, 3000);
                return true;
            default:
                return false;
        }
    }
}
