/*
 * Animates by rescheduling itself every 50 ms while it is running. Each tick turns a 270-degree
 * arc by 30 degrees and invalidates the drawable, so a full turn takes 12 ticks, or 600 ms. The
 * scheduling goes through the drawable's callback.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A turning arc drawn in its bounds while started; the base of the icon-loading and the
 * card-refresh spinners.
 */
class SpinnerDrawable extends Drawable implements Animatable, Runnable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running = false;
    private int angle = 0;

    SpinnerDrawable(int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(color);
    }

    @Override
    public void start() {
        // The guard keeps a second start from queuing a second runnable, which would double the
        // turning speed.
        if (!running) {
            running = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + 50);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        angle = (angle + 30) % 360;
        invalidateSelf();
        // stop unschedules any pending tick; this check keeps a tick that is already running from
        // queuing another one.
        if (running) {
            scheduleSelf(this, SystemClock.uptimeMillis() + 50);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The circle's diameter is half the shorter side, so bounds of 40×30 give a 15 px circle
        // centred in them.
        int size = Math.min(b.width(), b.height()) / 2;
        if (size <= 0) {
            return;
        }
        RectF oval = new RectF(b.centerX() - size / 2f, b.centerY() - size / 2f, b.centerX() + size / 2f, b.centerY() + size / 2f);
        // The arc spans 270 degrees from the current angle, leaving a 90-degree gap that turns
        // with it.
        canvas.drawArc(oval, angle, 270, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
