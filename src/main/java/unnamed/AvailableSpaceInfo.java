/*
 * Draws a horizontal usage bar. The background drawable fills the whole bounds, then the
 * foreground is drawn over it, stretched across a left part whose width is proportional to the
 * used fraction.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Background of the free-space bar: the whole bar in the background drawable, the used fraction
 * (0..1) from the left in the foreground drawable.
 */
public final class AvailableSpaceInfo extends Drawable {
    private final Drawable background;
    private final Drawable foreground;
    private final float usedFraction;

    public AvailableSpaceInfo(Drawable background, Drawable foreground, float usedFraction) {
        this.background = background;
        this.foreground = foreground;
        // Clamped to 0..1 so the foreground never runs past the bounds or gets a negative width,
        // so 1.4 becomes 1 and -0.2 becomes 0.
        this.usedFraction = Math.max(0f, Math.min(1f, usedFraction));
    }

    public float getUsedFraction() {
        return usedFraction;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (background != null) {
            background.setBounds(bounds);
            background.draw(canvas);
        }
        if (foreground != null) {
            // The foreground is sized again on every draw. For example, width 200 with fraction
            // 0.25 gives a right edge of left + round(50.0) = left + 50.
            foreground.setBounds(bounds.left, bounds.top,
                    bounds.left + Math.round(bounds.width() * usedFraction), bounds.bottom);
            foreground.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
