/*
 * Paints an engine-page button over the frame that FrameDrawable draws, sharing that class's
 * paint, stroke, corner and inner rectangle. draw() lets the frame paint first, then fills the
 * gloss, rules its lower edge, and last adds the optional divider and arrow. Each of these steps
 * changes the one shared paint, so a step's colour and shader must be set before it draws.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * A button or drop-down box of an engine page: a frame, a gloss band of three colours over its
 * upper half, and a down arrow of the given size at the right end (a drop-down box draws a
 * divider before the arrow).
 */
public class ButtonDrawable extends FrameDrawable {
    /**
     * The gradient's colours at the top and the bottom of the gloss, which reaches from the inset
     * top edge down to the vertical centre.
     */
    private final int glossTop;
    private final int glossBottom;
    private final int glossLine;
    /**
     * Zero or less draws neither an arrow nor a divider.
     */
    private final int arrowSize;
    private final int arrowColor;
    private final boolean divider;
    private final int dividerColor;

    /**
     * The same button with no divider.
     */
    public ButtonDrawable(float stroke, int strokeColor, int topColor, int bottomColor, int shadowColor, float shadow,
            float corner, int glossTop, int glossBottom, int glossLine, int arrowSize, int arrowColor) {
        this(stroke, strokeColor, topColor, bottomColor, shadowColor, shadow, corner, glossTop, glossBottom, glossLine,
                arrowSize, arrowColor, false, 0);
    }

    public ButtonDrawable(float stroke, int strokeColor, int topColor, int bottomColor, int shadowColor, float shadow,
            float corner, int glossTop, int glossBottom, int glossLine, int arrowSize, int arrowColor, boolean divider,
            int dividerColor) {
        super(stroke, strokeColor, topColor, bottomColor, shadowColor, shadow, corner);
        this.glossTop = glossTop;
        this.glossBottom = glossBottom;
        this.glossLine = glossLine;
        this.arrowSize = arrowSize;
        this.arrowColor = arrowColor;
        this.divider = divider;
        this.dividerColor = dividerColor;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        RectF r = inner();
        RectF gloss = new RectF(r.left + stroke, r.top + stroke, r.right - stroke, r.centerY());
        paint.setStyle(Paint.Style.FILL);
        // The gradient runs vertically across the gloss only, and CLAMP keeps the end colours past
        // its ends.
        paint.setShader(new LinearGradient(0, gloss.top, 0, gloss.bottom, glossTop, glossBottom, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(gloss, corner, corner, paint);
        // Clearing the shader lets the gloss line, the divider and the arrow take flat colours
        // rather than the gradient.
        paint.setShader(null);
        paint.setColor(glossLine);
        paint.setStrokeWidth(1);
        canvas.drawLine(gloss.left, gloss.bottom, gloss.right, gloss.bottom, paint);
        if (arrowSize > 0) {
            // The arrow centre sits arrowSize plus two strokes in from the right: with right 100,
            // stroke 1 and arrowSize 12, cx is 86, the divider stands at 74, and the triangle runs
            // from 80 to 92 across and from cy-3 to cy+3 down.
            float cx = r.right - arrowSize - stroke * 2;
            float cy = r.centerY();
            if (divider) {
                paint.setColor(dividerColor);
                canvas.drawLine(cx - arrowSize, r.top + stroke * 2, cx - arrowSize, r.bottom - stroke * 2, paint);
            }
            Path arrow = new Path();
            arrow.moveTo(cx - arrowSize / 2f, cy - arrowSize / 4f);
            arrow.lineTo(cx + arrowSize / 2f, cy - arrowSize / 4f);
            arrow.lineTo(cx, cy + arrowSize / 4f);
            arrow.close();
            paint.setColor(arrowColor);
            canvas.drawPath(arrow, paint);
        }
    }
}
