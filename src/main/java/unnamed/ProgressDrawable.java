/*
 * Draws three drawables side by side across the bounds. The middle pointer piece is placed at a
 * clamped fraction of the width, and the left and right pieces stretch over the space on either
 * side. Missing parts are skipped, and alpha and the color filter are passed on to every part that
 * is present.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A bubble background drawn from three parts: the left piece, the pointer and the right piece.
 * The pointer sits at a fraction (the progress, 0..1) of the width; left and right stretch to fill
 * the rest.
 */
public class ProgressDrawable extends Drawable {
    private final Drawable left;
    private final Drawable pointer;
    private final Drawable right;
    private float progress = 0.5f;

    public ProgressDrawable(Drawable[] parts) {
        // Parts missing from a short or null array stay null and are skipped in every method.
        this.left = parts != null && parts.length > 0 ? parts[0] : null;
        this.pointer = parts != null && parts.length > 1 ? parts[1] : null;
        this.right = parts != null && parts.length > 2 ? parts[2] : null;
    }

    public void setProgress(float progress) {
        // Values outside 0..1 are clamped, so 1.5 becomes 1; invalidateSelf asks for a redraw.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidateSelf();
    }

    public float getProgress() {
        return this.progress;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // A part without an intrinsic width reports -1, which counts as 0 here.
        int pointerWidth = this.pointer != null ? Math.max(0, this.pointer.getIntrinsicWidth()) : 0;
        int center = bounds.left + Math.round(bounds.width() * this.progress);
        // Centres the pointer on the progress point but keeps it inside the bounds. With left 0,
        // width 200, a 20-wide pointer and progress 0.5, the centre is 100 and pointerLeft is 90;
        // at progress 1 the centre is 200, clamped to 180.
        int pointerLeft = Math.max(bounds.left, Math.min(bounds.right - pointerWidth, center - pointerWidth / 2));
        if (this.left != null) {
            this.left.setBounds(bounds.left, bounds.top, pointerLeft, bounds.bottom);
            this.left.draw(canvas);
        }
        if (this.pointer != null) {
            this.pointer.setBounds(pointerLeft, bounds.top, pointerLeft + pointerWidth, bounds.bottom);
            this.pointer.draw(canvas);
        }
        if (this.right != null) {
            this.right.setBounds(pointerLeft + pointerWidth, bounds.top, bounds.right, bounds.bottom);
            this.right.draw(canvas);
        }
    }

    @Override
    public boolean getPadding(Rect padding) {
        // The left piece's padding stands for the whole bubble.
        if (this.left != null && this.left.getPadding(padding)) {
            return true;
        }
        return super.getPadding(padding);
    }

    @Override
    public void setAlpha(int alpha) {
        for (Drawable part : new Drawable[] {this.left, this.pointer, this.right}) {
            if (part != null) {
                part.setAlpha(alpha);
            }
        }
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        for (Drawable part : new Drawable[] {this.left, this.pointer, this.right}) {
            if (part != null) {
                part.setColorFilter(filter);
            }
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
