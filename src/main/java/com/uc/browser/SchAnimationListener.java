/*
 * Animation listener for the search view. When the animation ends, it detaches itself, tells the
 * view its animation is finished, and moves the view to the coordinates given at construction.
 */
package com.uc.browser;

import android.view.animation.Animation;

final class SchAnimationListener implements Animation.AnimationListener {
    private ViewWebSch viewWebSch = null;
    private int x = 0;
    private int y = 0;
    private long time = 0;

    SchAnimationListener(ViewWebSch viewWebSch, int xcor, int ycor, long time) {
        this.viewWebSch = viewWebSch;
        this.x  = xcor;
        this.y  = ycor;
        this.time  = time;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        animation.setAnimationListener(null);
        // finishAnimation runs before moveTo, so the view is moved only after its animation state
        // has ended.
        this.viewWebSch.finishAnimation();
        this.viewWebSch.moveTo(this.x, this.y);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
