package unnamed;

import android.graphics.Bitmap;

/**
 * Receives, on the main thread, a card image that BitmapCache loaded in the background.
 */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
