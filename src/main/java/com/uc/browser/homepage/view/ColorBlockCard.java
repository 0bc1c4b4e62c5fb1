/*
 * Card that shows one colour strip: a FixedHeightImageView, measured one pixel high at full width,
 * whose background is a colour taken from ResourceManager. It has no item list, so createItems
 * returns null, and updateData ignores new data.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import unnamed.CardRow;
import unnamed.ResourceManager;

public final class ColorBlockCard extends BaseCard
{

    private ImageView colorView;

    public ColorBlockCard(Context context, CardRow cardRow)
    {
        super(context, cardRow);
        colorView = new FixedHeightImageView(this.context);
        // Paints the initial colour; calling refreshTheme again repaints it from the current
        // ResourceManager colour.
        refreshTheme();
    }

    @Override
    public final void refreshTheme()
    {
        if(colorView != null)
        {
            ResourceManager.getInstance();
            int i = ResourceManager.getColor(0x55);
            colorView.setBackgroundDrawable(new ColorDrawable(i));
        }
    }

    @Override
    public final void updateData(CardRow cardrow)
    {
    }

    @Override
    public final View getView()
    {
        return colorView;
    }

    @Override
    protected final List createItems(CardRow cardrow)
    {
        return null;
    }

}
