package com.uc.browser.homepage.view;

import android.view.View;

/**
 * Reports onCardPinned only when both the listener and data are present.
 */
final class CardDeleteClickListener
    implements android.view.View.OnClickListener
{

    private CommonCardLayout owner;

    CardDeleteClickListener(CommonCardLayout commoncardlayout)
    {
        owner = commoncardlayout;
    }

    @Override
    public final void onClick(View view)
    {
        if (owner.cardListener != null && owner.data != null)
            owner.cardListener.onCardPinned(owner.data);
    }
}
