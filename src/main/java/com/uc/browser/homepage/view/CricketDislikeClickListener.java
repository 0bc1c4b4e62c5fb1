/*
 * Click handler that sends false to the forecast item's arrow listener, which must be set before
 * any click.
 */
package com.uc.browser.homepage.view;

import android.view.View;

final class CricketDislikeClickListener implements android.view.View.OnClickListener{

    private CardCricketForecastItem item;

    CricketDislikeClickListener(CardCricketForecastItem cardcricketforecastitem)
    {
        item = cardcricketforecastitem;
    }

    @Override
    public final void onClick(View view)
    {
        item.arrowListener.onArrowToggled(false);
    }
}
