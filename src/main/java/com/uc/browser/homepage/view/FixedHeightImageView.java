package com.uc.browser.homepage.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

// Fills the measured width with a height of one pixel
final class FixedHeightImageView extends ImageView
{

    FixedHeightImageView(Context context)
    {
        super(context);
    }

    @Override
    protected final void onMeasure(int i, int j)
    {
        super.onMeasure(i, j);
        // Uses the width spec's size whatever its mode, replacing the height that super measured.
        int k = android.view.View.MeasureSpec.getSize(i);
        setMeasuredDimension(k, 1);
    }
}
