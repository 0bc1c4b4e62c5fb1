/*
 * Before the parent frame draws, paints a solid rounded rectangle in outerShadowColor, shifted
 * down by the shadow distance. The frame then covers most of it, so only a strip below the frame
 * shows.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A text-field frame with an outer shadow below it.
 */
public class ShadowFrameDrawable extends FrameDrawable {
    private final int outerShadowColor;

    public ShadowFrameDrawable(float stroke, int strokeColor, int topColor, int bottomColor, int shadowColor,
            float corner, float shadow, int outerShadowColor) {
        // The parent constructor takes shadow before corner, the reverse of this constructor's
        // parameter order.
        super(stroke, strokeColor, topColor, bottomColor, shadowColor, shadow, corner);
        this.outerShadowColor = outerShadowColor;
    }

    @Override
    public void draw(Canvas canvas) {
        if (shadow > 0) {
            RectF r = inner();
            r.offset(0, shadow);
            // The shader is cleared so the flat shadow color is drawn, not any shader left on the
            // shared paint.
            paint.setShader(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(outerShadowColor);
            canvas.drawRoundRect(r, corner, corner, paint);
        }
        super.draw(canvas);
    }
}
