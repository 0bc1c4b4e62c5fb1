/*
 * Draws a ring stroked just inside the bounds and a filled dot of half that radius, shaded by a
 * radial gradient, both centred on the bounds.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A selected radio button: a ring and a shaded dot.
 */
public class RadioMarkDrawable extends Drawable {
    private final int ringColor;
    private final int dotColor;
    private final int dotEdgeColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int alpha = 255;

    public RadioMarkDrawable(int ringColor, int dotColor, int dotEdgeColor) {
        this.ringColor = ringColor;
        this.dotColor = dotColor;
        this.dotEdgeColor = dotEdgeColor;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        // The radius comes from the shorter side, so the mark stays round in bounds that are not
        // square.
        float radius = Math.min(b.width(), b.height()) / 2f;
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is a sixth of the radius but at least 1. For 24 by 24 bounds, radius 12 gives
        // stroke 2, and the ring is drawn at radius 11 so its outer edge meets the bounds.
        paint.setStrokeWidth(Math.max(1f, radius / 6f));
        paint.setColor(ringColor);
        // setColor also sets the colour's alpha, so the stored alpha is applied after it: ring
        // alpha 255 and drawable alpha 128 give 128.
        paint.setAlpha(Color.alpha(ringColor) * alpha / 255);
        canvas.drawCircle(cx, cy, radius - paint.getStrokeWidth() / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new RadialGradient(cx, cy, radius / 2, dotColor, dotEdgeColor, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, radius / 2, paint);
        paint.setShader(null);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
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
