/*
 * Builds a square bitmap icon showing one letter, taken from the trimmed title or else the URL's
 * host, on a rounded tile. The tile's palette colour is chosen from the host, so one site keeps
 * one colour whatever its title.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

/**
 * A tile icon made from the first letter of the site (title, else host) on a colour picked from
 * the host, for sites without an icon of their own.
 */
public final class GeneratedIconDrawable extends BitmapDrawable {
    /**
     * Opaque tile colours, indexed by the hash of the host.
     */
    private static final int[] COLORS = {0xFF4A90D9, 0xFF50B86C, 0xFFE5883A, 0xFFD35454, 0xFF8E6CC8, 0xFF3AAFA9};

    private GeneratedIconDrawable(Context context, Bitmap bitmap) {
        super(context.getResources(), bitmap);
    }

    /** Null when neither the title nor the URL gives a letter. */
    public static GeneratedIconDrawable create(Context context, String title, String url) {
        String host = null;
        if (url != null && url.length() > 0) {
            host = Uri.parse(url.indexOf("://") < 0 ? "http://" + url : url).getHost();
        }
        // A title that is blank after trimming falls back to the host.
        String source = title != null && title.trim().length() > 0 ? title.trim() : host;
        if (source == null || source.length() == 0 || context == null) {
            return null;
        }
        if (source.startsWith("www.") && source.length() > 4) {
            source = source.substring(4);
        }
        String letter = source.substring(0, 1).toUpperCase();
        // 48 dp, but at least 16 px; at density 2 this is 96 px.
        int size = Math.max(16, Math.round(48 * context.getResources().getDisplayMetrics().density));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        String key = host != null ? host : source;
        // The mask clears the sign bit so the index is never negative.
        paint.setColor(COLORS[(key.hashCode() & 0x7FFFFFFF) % COLORS.length]);
        canvas.drawRoundRect(new RectF(0, 0, size, size), size / 6f, size / 6f, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(size * 0.55f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Moves the baseline by half of (ascent + descent) so the glyph is centred vertically.
        canvas.drawText(letter, size / 2f, size / 2f - (fm.ascent + fm.descent) / 2f, paint);
        return new GeneratedIconDrawable(context, bitmap);
    }
}
