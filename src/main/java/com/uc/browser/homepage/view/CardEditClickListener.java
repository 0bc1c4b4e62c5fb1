package com.uc.browser.homepage.view;

import android.view.View;

/**
 * Reports onCardDeleted whenever a listener is set; data may be null here.
 */
final class CardEditClickListener
    implements android.view.View.OnClickListener
{

    private CommonCardLayout owner;

    CardEditClickListener(CommonCardLayout commoncardlayout)
    {
        owner = commoncardlayout;
    }

    @Override
    public final void onClick(View view)
    {
        if (owner.cardListener != null)
            owner.cardListener.onCardDeleted(owner.data);
    }
}
