/*
 * Card item that inflates a forecast view and binds its CardItem into it during construction.
 * Listener setters and theme refresh are passed through to that view, and destroy also unregisters
 * the view from ResourceManager.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.uc.browser.tr.R;

import unnamed.CardItem;
import unnamed.ResourceManager;

public final class CricketForecastCard extends BaseCardItem {
    private CardCricketForecastItem forecastItem;

    public CricketForecastCard(Context context1, CardItem carditem)
    {
        super(context1, carditem);
        // The inflated root must be a CardCricketForecastItem for this cast to succeed. bindData
        // reads forecastItem, so it can run only after this assignment; calling it earlier would
        // dereference null.
        forecastItem = (CardCricketForecastItem)LayoutInflater.from(context).inflate(R.layout.cricket_forest, null);
        bindData();
    }

    @Override
    public final void refresh()
    {
        forecastItem.applyTheme();
    }

    @Override
    public final void setItemListener(SearchListener searchlistener)
    {
        super.setItemListener(searchlistener);
        forecastItem.setOnCardItemListener(searchlistener);
    }

    public final void setArrowListener(CardArrowListener cardarrowlistener)
    {
        forecastItem.setOnCardArrowListener(cardarrowlistener);
    }

    @Override
    public final void destroy()
    {
        super.destroy();
        CardCricketForecastItem cardcricketforecastitem = forecastItem;
        ResourceManager.getInstance().unregister(cardcricketforecastitem);
    }

    @Override
    public final View getView()
    {
        return forecastItem;
    }

    @Override
    public final void bindData()
    {
        forecastItem.bindData(getData());
    }
}
