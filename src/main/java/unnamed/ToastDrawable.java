package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A bubble background of three pieces: the left and right pieces stretch, the middle piece (the
 * arrow) sits at a fraction of the width.
 */
public final class ToastDrawable extends Drawable {
    private final Drawable left;
    private final Drawable mid;
    private final Drawable right;
    private float arrowOffset = 0.5F;

    public ToastDrawable(Drawable[] parts) {
        left = parts[0];
        mid = parts[1];
        right = parts[2];
    }

    public void setArrowOffset(float fraction) {
        arrowOffset = Math.max(0F, Math.min(1F, fraction));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        int w = Math.max(mid.getIntrinsicWidth(), 0);
        int x = b.left + (int) (b.width() * arrowOffset) - w / 2;
        x = Math.max(b.left, Math.min(b.right - w, x));
        left.setBounds(b.left, b.top, x, b.bottom);
        mid.setBounds(x, b.top, x + w, b.bottom);
        right.setBounds(x + w, b.top, b.right, b.bottom);
        left.draw(canvas);
        mid.draw(canvas);
        right.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        left.setAlpha(alpha);
        mid.setAlpha(alpha);
        right.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
