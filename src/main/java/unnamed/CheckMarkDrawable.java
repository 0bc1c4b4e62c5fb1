/*
 * Draws the tick as two stroked, round-capped segments placed at fixed fractions of the bounds, so
 * it scales with whatever size it is given.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The tick of a checked check box.
 */
public class CheckMarkDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CheckMarkDrawable(int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The stroke is a sixth of the width but at least 2 px: bounds 24 wide give 4, and bounds
        // 9 wide give 2.
        paint.setStrokeWidth(Math.max(2f, b.width() / 6f));
        Path tick = new Path();
        // For bounds 24×24 at the origin, the tick runs from (4.8, 13.2) down to (10.08, 18.72),
        // then up to (19.2, 6).
        tick.moveTo(b.left + b.width() * 0.2f, b.top + b.height() * 0.55f);
        tick.lineTo(b.left + b.width() * 0.42f, b.top + b.height() * 0.78f);
        tick.lineTo(b.left + b.width() * 0.8f, b.top + b.height() * 0.25f);
        canvas.drawPath(tick, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        // Antialiased edges over an unpainted background leave the drawable partly transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
