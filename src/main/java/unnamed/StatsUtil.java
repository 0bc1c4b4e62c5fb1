/*
 * Draws up to four bitmaps as a 2x2 grid in a square whose side is the shorter side of the bounds,
 * anchored at their top-left corner. Alpha and colour filter go to the one shared Paint, so they
 * apply to every icon. The theme-pass counter is static and independent of the drawing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A folder tile's picture: the first (up to four) child icons in a 2x2 grid. record() counts the
 * theme passes of the home page.
 */
public final class StatsUtil extends Drawable {
    private static int themePasses = 0;
    private final Bitmap[] icons;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public StatsUtil(Bitmap[] icons) {
        // The array is kept as given; null becomes an empty array, which draws nothing.
        this.icons = icons == null ? new Bitmap[0] : icons;
    }

    public static void record() {
        themePasses++;
    }

    public static int getThemePasses() {
        return themePasses;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // For example bounds of 100 x 80 give cells of 40.
        int cell = Math.min(b.width(), b.height()) / 2;
        for (int i = 0; i < icons.length && i < 4; i++) {
            if (icons[i] == null) {
                continue;
            }
            // Index i sits in column i % 2 and row i / 2; a null entry leaves its slot empty, and
            // later icons keep their places.
            int left = b.left + (i % 2) * cell;
            int top = b.top + (i / 2) * cell;
            // Each side is inset by a tenth of the cell: icon 3 with cell 40 fills 44 to 76 on
            // both axes from the corner.
            int pad = cell / 10;
            canvas.drawBitmap(icons[i], null, new Rect(left + pad, top + pad, left + cell - pad, top + cell - pad), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Padding and unused slots stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
