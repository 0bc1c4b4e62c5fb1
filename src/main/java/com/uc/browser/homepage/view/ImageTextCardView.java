/*
 * Home page card that shows a title with an image. The constructor builds a CardImageTextView for
 * the given style, attaches a click listener, binds the title and image, then applies theme
 * colours. Images come from the bitmap cache: a drawable that is ready is set at once, and the
 * load call is also handed a callback holding the image view.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;


import unnamed.BitmapCache;
import unnamed.CardItem;
import unnamed.ResourceManager;

public final class ImageTextCardView extends BaseCardItem {
    private CardImageTextView imageTextView;
    private int cardStyle;

    public ImageTextCardView(Context context, CardItem cardItem, int cardStyle) {
        super(context, cardItem);
        this.cardStyle = cardStyle;
        this.imageTextView = new CardImageTextView(context, this.cardStyle);
        this.imageTextView.setOnClickListener(new ImageTextCardClickListener(this));
        bindData();
        refresh();
    }

    @Override
    public final void refresh() {
        // Styles 4 and 12 change only the text colour. Every other style also sets a text
        // background colour.
        if (cardStyle == 4 || cardStyle == 12) {
            this.imageTextView.getTextView().setTextColor(ResourceManager.getInstance().getColor(91));
        } else {
            this.imageTextView.getTextView().setTextColor(ResourceManager.getInstance().getColor(98));
            this.imageTextView.getTextView().setBackgroundColor(ResourceManager.getColor(97));
        }
        // Visibility 0 is View.VISIBLE, so night mode is applied only while the image is shown.
        if (this.imageTextView.getImageView().getVisibility() == 0) {
            this.imageTextView.setNightMode(ResourceManager.isNightMode());
        }
    }

    @Override
    public final View getView() {
        return this.imageTextView;
    }

    @Override
    public final void bindData() {
        if (this.cardItem != null) {
            this.imageTextView.getTextView().setText(this.cardItem.getTitle());
            final ImageView imageView = this.imageTextView.getImageView();
            BitmapDrawable loadAsync = BitmapCache.getInstance().loadAsync(this.cardItem, new ImageLoadCallback(imageView));
            // When the cache returns no drawable, or one without a bitmap, the image view is left
            // unchanged here.
            if (loadAsync != null && loadAsync.getBitmap() != null) {
                this.imageTextView.getImageView().setImageDrawable(loadAsync);
            }
        }
    }
}
