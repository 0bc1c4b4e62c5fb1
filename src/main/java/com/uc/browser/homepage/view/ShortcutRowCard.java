/*
 * Shortcut row card: a horizontal LinearLayout holding one icon followed by three equal-width text
 * labels, filled from the first four items of its CardRow. Item 0 provides the icon image, loaded
 * through BitmapCache, and items 1 to 3 provide the label titles. Taps on the icon reach
 * ShortcutFirstClickListener and taps on a label reach ShortcutItemClickListener with that label's
 * slot number, and both end in onSearch. refreshTheme recolours the labels and sets or clears the
 * icon's night-mode mask.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.bordcast.CardFactory;
import com.uc.browser.tr.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BitmapCache;
import unnamed.CardItem;
import unnamed.CardRow;
import unnamed.ResourceManager;

public final class ShortcutRowCard extends BaseCard
{

    private LinearLayout container;
    /**
     * The three label TextViews in slot order, so list index n holds slot n + 1.
     */
    private List labels;
    /**
     * Package-visible because ShortcutIconCallback paints the loaded icon into it.
     */
    ImageView iconView;

    public ShortcutRowCard(Context context, CardRow cardRow)
    {
        super(context, cardRow);
        container = new LinearLayout(this.context);
        container.setOrientation(0);
        labels = new ArrayList();
        // Slot 0 is the image, slots 1 to 3 are text labels
        for(int i = 0; i < 4; i++)
        {
            int marginLeftRight = this.context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_margin_left_right);
            int textMargin = this.context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_text_margin);
            int iconWidth = this.context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_image_label_icon_width);
            int iconHeight = this.context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_image_label_icon_height);
            if(i == 0)
            {
                iconView = new ImageView(this.context);
                iconView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                // This drawable is shown until updateData or the icon callback applies a loaded
                // icon.
                CardFactory.applyDrawable(iconView, ResourceManager.getInstance().getDrawable(10153));
                iconView.setOnClickListener(new ShortcutFirstClickListener(this));
                android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(iconWidth, iconHeight);
                layoutparams1.gravity = 16;
                // Large margins on the left, top and bottom and a small right margin separate the
                // icon from the first label.
                layoutparams1.setMargins(marginLeftRight, marginLeftRight, textMargin, marginLeftRight);
                container.addView(iconView, layoutparams1);
            } else
            {
                TextView textview = new TextView(this.context);
                textview.setMaxLines(1);
                textview.setGravity(17);
                textview.setEllipsize(android.text.TextUtils.TruncateAt.END);
                textview.setTextSize(0, this.context.getResources().getDimensionPixelSize(R.dimen.homepage_card_item_text_size));
                // The label's slot number, 1 to 3, becomes the item index it reports, matching the
                // item whose title updateData puts there.
                textview.setOnClickListener(new ShortcutItemClickListener(this, i));
                // Zero width with weight 1 makes the three labels share equally the width left
                // after the icon.
                android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(0, -2);
                layoutparams.gravity = 16;
                layoutparams.weight = 1.0F;
                container.addView(textview, layoutparams);
                labels.add(textview);
            }
        }

        // Styles the labels first, then passes the base class's cardData back through updateData
        // to fill the icon and labels from it.
        refreshTheme();
        updateData(cardData);
    }

    @Override
    public final void refreshTheme()
    {
        if(labels != null)
        {
            for(Iterator iterator = labels.iterator(); iterator.hasNext();)
            {
                TextView textview = (TextView)iterator.next();
                ResourceManager.getInstance();
                textview.setTextColor(ResourceManager.getColor(91));
                textview.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10306));
            }

        }
        // In night mode, a colour from homepage_widget_night_mode_mask
        // covers the icon image; otherwise the image is cleared.
        if(iconView != null)
            if(ResourceManager.isNightMode())
                iconView.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.homepage_widget_night_mode_mask)));
            else
                iconView.setImageDrawable(null);
    }

    @Override
    public final void updateData(CardRow cardRow)
    {
        cardData = cardRow;
    	// Data that is null, not present or not valid leaves the icon and labels as they were,
    	// though cardData is still replaced.
    	if(cardData != null && cardData.isPresent() && cardData.isValid())
        {
            ArrayList arraylist = cardData.getItems();
            if(!arraylist.isEmpty())
            {
                // Reads entries 0 to 3; entry 2, for example, sets the title of labels.get(1), the
                // middle label.
                for(int i = 0; i < 4; i++)
                {
                    CardItem carditem = (CardItem)arraylist.get(i);
                    if(i == 0)
                    {
                        // ShortcutIconCallback, handed to loadAsync, paints any bitmap it
                        // receives; a drawable returned here that already has a bitmap is applied
                        // at once, under the same overlay.
                        BitmapDrawable bitmapdrawable = BitmapCache.getInstance().loadAsync(carditem, new ShortcutIconCallback(this));
                        if(bitmapdrawable != null && bitmapdrawable.getBitmap() != null)
                        {
                            Drawable[] drawables = new Drawable[] {
                                bitmapdrawable, ResourceManager.getInstance().getDrawable(10306)
                            };
                            if(drawables[0] != null && drawables[1] != null)
                            {
                                LayerDrawable layerdrawable = new LayerDrawable(drawables);
                                CardFactory.applyDrawable(iconView, layerdrawable);
                            }
                        }
                    } else
                    {
                        ((TextView)labels.get(i - 1)).setText(carditem.getTitle());
                    }
                }

            }
        }
    }

    @Override
    public final View getView()
    {
        return container;
    }

    @Override
    protected final List createItems(CardRow cardrow)
    {
        // No item list: the row reads its entries straight from cardData.
        return null;
    }

}
