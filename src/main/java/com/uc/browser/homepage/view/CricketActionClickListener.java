/*
 * Click handler that reports the forecast item's CardItem and its URL to the item listener as a
 * search. It does nothing while either the listener or the item is unset.
 */
package com.uc.browser.homepage.view;

import android.view.View;

final class CricketActionClickListener implements android.view.View.OnClickListener{
    private CardCricketForecastItem forecastItem;

    CricketActionClickListener(CardCricketForecastItem cardcricketforecastitem)
    {
        forecastItem = cardcricketforecastitem;
    }

    @Override
    public final void onClick(View view)
    {
        if (forecastItem.itemListener == null || forecastItem.item == null)
        {
            return;
        } else
        {
            forecastItem.itemListener.onSearch(forecastItem.item, forecastItem.item.getUrl());
            return;
        }
    }
}
