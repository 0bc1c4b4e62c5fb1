package com.uc.browser.homepage.view;

import android.view.View;

/**
 * Toggles the more layout first, then reports onCardSwapped; data may be null here.
 */
final class CardMoreClickListener
    implements android.view.View.OnClickListener
{

    private CommonCardLayout owner;

    CardMoreClickListener(CommonCardLayout commoncardlayout)
    {
        owner = commoncardlayout;
    }

    @Override
    public final void onClick(View view)
    {
        CommonCardLayout.toggleMoreMenu(owner);
        if (owner.cardListener != null)
            owner.cardListener.onCardSwapped(owner.data);
    }
}
