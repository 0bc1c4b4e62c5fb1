package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The focus mark of a link or control on an engine page: each rectangle of the focused element
 * gets a rounded ring (stroke > 0) or a filled highlight (stroke 0). Its bounds are not used.
 */
public class FocusRingDrawable extends Drawable {
    private final Rect[] rects;
    private final int stroke;
    private final int corner;
    private final int ringColor;
    private final int fillColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FocusRingDrawable(Rect[] rects, int stroke, int corner, int ringColor, int fillColor) {
        this.rects = rects;
        this.stroke = stroke;
        this.corner = corner;
        this.ringColor = ringColor;
        this.fillColor = fillColor;
    }

    @Override
    public void draw(Canvas canvas) {
        for (Rect rect : rects) {
            RectF r = new RectF(rect);
            if (stroke > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(stroke);
                paint.setColor(ringColor);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(fillColor);
            }
            canvas.drawRoundRect(r, corner, corner, paint);
        }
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
        return PixelFormat.TRANSLUCENT;
    }
}
