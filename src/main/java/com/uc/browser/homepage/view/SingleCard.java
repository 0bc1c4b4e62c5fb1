/*
 * Wraps one news item in an inflated news layout that shows its fields, and a tap on it opens the
 * item. The constructor only binds the data, and refresh reapplies the layout's theme.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.uc.browser.tr.R;

import unnamed.CardItem;
import unnamed.ContentItem;

/**
 * A single news entry (title, text, time) that SingleItemCard steps through; a tap opens it.
 */
public final class SingleCard extends BaseCardItem {
    private final CardItemNewsLayout newsLayout;

    public SingleCard(Context context, CardItem item) {
        super(context, item);
        // Inflated with no parent, so the layout is attached wherever the caller places the view
        // returned by getView.
        newsLayout = (CardItemNewsLayout) LayoutInflater.from(context).inflate(R.layout.homepage_card_item_news, null);
        newsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
        bindData();
    }

    @Override
    public final View getView() {
        return newsLayout;
    }

    @Override
    public final void bindData() {
        // Only a ContentItem is passed to the news layout, so any other kind of item leaves the
        // layout as it was inflated.
        if (newsLayout != null && item instanceof ContentItem) {
            newsLayout.bindData((ContentItem) item);
        }
    }

    @Override
    public final void refresh() {
        newsLayout.refreshTheme();
    }
}
