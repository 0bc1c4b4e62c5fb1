/*
 * Receives the icon bitmap requested by ShortcutRowCard.updateData and applies it to the card's
 * iconView, with drawable 10306 from ResourceManager layered above it, built the same way
 * updateData builds it for a bitmap that is already available.
 */
package com.uc.browser.homepage.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.uc.bordcast.CardFactory;

import unnamed.BitmapCallback;
import unnamed.ResourceManager;

final class ShortcutIconCallback
    implements BitmapCallback
{

    private ShortcutRowCard card;

    ShortcutIconCallback(ShortcutRowCard shortcutrowcard)
    {
        card = shortcutrowcard;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap)
    {
        // A null bitmap leaves the current icon unchanged.
        if(bitmap != null)
        {
            BitmapDrawable bitmapdrawable = new BitmapDrawable(bitmap);
            Drawable[] drawables = new Drawable[] {
                bitmapdrawable, ResourceManager.getInstance().getDrawable(10306)
            };
            // Both layers must exist; otherwise no drawable is applied.
            if(drawables[0] != null && drawables[1] != null)
            {
                LayerDrawable drawable = new LayerDrawable(drawables);
                CardFactory.applyDrawable(card.iconView, drawable);
            }
        }
    }
}
