/*
 * Shows a bitmap that was loaded elsewhere in the image view given at construction.
 */
package com.uc.browser.homepage.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import unnamed.BitmapCallback;

/**
 * Puts a card image loaded in the background into its image view.
 */
final class ImageLoadCallback implements BitmapCallback {
    private final ImageView imageView;

    ImageLoadCallback(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        // A null bitmap leaves the current image as it is. The drawable takes the view's resources
        // so it scales for the screen's density.
        if (bitmap != null && imageView != null) {
            imageView.setImageDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
        }
    }
}
