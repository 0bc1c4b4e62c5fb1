/*
 * Draws a form-control frame at its bounds in three layers: a vertical-gradient fill, then an
 * optional shadow line near the top, then an optional outline. All layers use the rectangle from
 * inner(). One Paint is reconfigured for each layer, and its colour filter applies to all of them.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A form-control frame of an engine page (text field, check box, radio circle): a rounded
 * rectangle filled with a vertical gradient, an outer stroke and a soft shadow line inside.
 */
public class FrameDrawable extends Drawable {
    protected final float stroke;
    protected final int strokeColor;
    protected final int topColor;
    protected final int bottomColor;
    protected final int shadowColor;
    protected final float shadow;
    protected final float corner;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Top and bottom colours are the same, so the gradient draws a flat fill.
     */
    public FrameDrawable(float stroke, int strokeColor, int fillColor, int shadowColor, float shadow, float corner) {
        this(stroke, strokeColor, fillColor, fillColor, shadowColor, shadow, corner);
    }

    public FrameDrawable(float stroke, int strokeColor, int topColor, int bottomColor, int shadowColor, float shadow,
            float corner) {
        this.stroke = stroke;
        this.strokeColor = strokeColor;
        this.topColor = topColor;
        this.bottomColor = bottomColor;
        this.shadowColor = shadowColor;
        this.shadow = shadow;
        this.corner = corner;
    }

    protected RectF inner() {
        RectF r = new RectF(getBounds());
        // The stroke is centred on the path, so this inset keeps it inside the bounds. For
        // example, with stroke 2 and bounds 0..100, the path runs 1..99 and the stroke covers
        // 0..100.
        float half = stroke / 2;
        r.inset(half, half);
        return r;
    }

    @Override
    public void draw(Canvas canvas) {
        RectF r = inner();
        paint.setStyle(Paint.Style.FILL);
        // Both x values are 0, so the gradient runs only vertically. CLAMP holds the end colours
        // beyond r.
        paint.setShader(new LinearGradient(0, r.top, 0, r.bottom, topColor, bottomColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(r, corner, corner, paint);
        // The shader is cleared so that the later strokes use setColor instead of the gradient.
        paint.setShader(null);
        if (shadow > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(shadow);
            paint.setColor(shadowColor);
            // Drawn `shadow` below the top edge and shortened by `corner` at each end, so it stays
            // off the rounded corners.
            canvas.drawLine(r.left + corner, r.top + shadow, r.right - corner, r.top + shadow, paint);
        }
        // The outline is drawn last, over the fill and the shadow.
        if (stroke > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(strokeColor);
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
