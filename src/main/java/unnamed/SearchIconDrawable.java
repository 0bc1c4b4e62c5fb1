/*
 * Draws a stroked icon centred in its bounds and scaled to their shorter side. Mode 2 gives a
 * magnifier, and any other mode a globe made of a circle, an equator and a meridian oval. setMode,
 * setActive and setHint store their value and call invalidateSelf, so the next draw uses it. The
 * hint is only stored and returned, never drawn.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The mark left of the search field: a magnifier (mode 2) or a globe (other modes), drawn in
 * the active colour while the field is in use. The hint says what the field takes now.
 */
public final class SearchIconDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode;
    private boolean active;
    private String hint;

    public SearchIconDrawable() {
        this.paint.setStyle(Paint.Style.STROKE);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidateSelf();
    }

    public void setActive(boolean active) {
        this.active = active;
        invalidateSelf();
    }

    public void setHint(String hint) {
        this.hint = hint;
        invalidateSelf();
    }

    public String getHint() {
        return this.hint;
    }

    @Override
    public int getIntrinsicWidth() {
        return 32;
    }

    @Override
    public int getIntrinsicHeight() {
        return 32;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float size = Math.min(b.width(), b.height());
        float cx = b.left + b.width() / 2f;
        float cy = b.top + b.height() / 2f;
        // setColor also replaces the alpha, so the alpha set through setAlpha is saved first and
        // put back.
        int alpha = this.paint.getAlpha();
        this.paint.setColor(this.active ? Color.rgb(0x1E, 0x5A, 0x96) : Color.GRAY);
        this.paint.setAlpha(alpha);
        // The stroke is a twelfth of the side but at least 2 px; a 32 px side gives about 2.67.
        this.paint.setStrokeWidth(Math.max(2f, size / 12f));
        if (this.mode == 2) {
            // The lens radius is 0.28 of the side, and its centre is shifted up and left by 0.08
            // of the side. The handle runs diagonally from 0.55 r past the drawing centre to 0.38
            // of the side; for side 32 that is from about 4.9 to 12.2 px.
            float r = size * 0.28f;
            canvas.drawCircle(cx - size * 0.08f, cy - size * 0.08f, r, this.paint);
            canvas.drawLine(cx + r * 0.55f, cy + r * 0.55f, cx + size * 0.38f, cy + size * 0.38f, this.paint);
        } else {
            float r = size * 0.38f;
            canvas.drawCircle(cx, cy, r, this.paint);
            canvas.drawLine(cx - r, cy, cx + r, cy, this.paint);
            canvas.drawOval(cx - r / 2f, cy - r, cx + r / 2f, cy + r, this.paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
