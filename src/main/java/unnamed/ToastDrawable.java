package unnamed;

import android.graphics.drawable.Drawable;

/**
 * The player's toast bubble: a ProgressDrawable whose pointer (the arrow) sits at a fraction of
 * the width.
 */
public final class ToastDrawable extends ProgressDrawable {
    public ToastDrawable(Drawable[] parts) {
        super(parts);
    }

    public void setArrowOffset(float fraction) {
        setProgress(fraction);
    }
}
