/*
 * Click handler that sends true to the forecast item's arrow listener, which must be set before
 * any click.
 */
package com.uc.browser.homepage.view;

import android.view.View;

final class CricketLikeClickListener implements android.view.View.OnClickListener{

    private CardCricketForecastItem item;

    CricketLikeClickListener(CardCricketForecastItem cardcricketforecastitem)
    {
        item = cardcricketforecastitem;
    }

    @Override
    public final void onClick(View view)
    {
        item.arrowListener.onArrowToggled(true);
    }
}
