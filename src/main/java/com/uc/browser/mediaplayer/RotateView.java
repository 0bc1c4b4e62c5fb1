/*
 * Spins its image in 30-degree steps, about every 80 ms, while it is visible.
 */
package com.uc.browser.mediaplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The loading icon: its image turns while it is shown. */
public class RotateView extends ImageView {
    private int angle;

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(angle, getWidth() / 2F, getHeight() / 2F);
        super.onDraw(canvas);
        canvas.restore();
        if (getVisibility() == VISIBLE) {
            // Twelve 80 ms steps make one turn, close to a second. Once the view is hidden no
            // redraw is queued, so the spin stops.
            angle = (angle + 30) % 360;
            postInvalidateDelayed(80);
        }
    }
}
