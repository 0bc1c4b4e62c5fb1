package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A bitmap handed between the app and the page engine (page thumbnails, the camera icon of a
 * photo field, home-widget icons).
 */
public class BitmapHolder {
    public Bitmap bitmap;

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static BitmapHolder create(int width, int height) {
        return new BitmapHolder(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    public static BitmapHolder decodeResource(Resources res, int id) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        return bitmap == null ? null : new BitmapHolder(bitmap);
    }

    /** A resource found by name and type in a package; null when absent. */
    public static BitmapHolder load(Resources res, String name, String type, String packageName) {
        if (res == null || name == null) {
            return null;
        }
        int id = res.getIdentifier(name, type, packageName);
        return id == 0 ? null : decodeResource(res, id);
    }
}
