package com.uc.browser.bookmark;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A separator line: its upper half in the first colour, its lower half in the second (a second
 * colour of 0 leaves the whole line in the first).
 */
public final class SeparatorDrawable extends Drawable {
    private final int color;
    private final int shadowColor;
    private final Paint paint = new Paint();

    public SeparatorDrawable(int color, int shadowColor) {
        this.color = color;
        this.shadowColor = shadowColor;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        int mid = shadowColor == 0 ? b.bottom : b.top + Math.max(1, b.height() / 2);
        paint.setColor(color);
        canvas.drawRect(b.left, b.top, b.right, mid, paint);
        if (mid < b.bottom) {
            paint.setColor(shadowColor);
            canvas.drawRect(b.left, mid, b.right, b.bottom, paint);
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
        return PixelFormat.OPAQUE;
    }
}
