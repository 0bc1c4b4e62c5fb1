package com.uc.browser.homepage.view;

import android.view.View;

/**
 * Reports onEditEnd only when both the listener and data are present.
 */
final class CardShareClickListener
    implements android.view.View.OnClickListener
{

    private CommonCardLayout owner;

    CardShareClickListener(CommonCardLayout commoncardlayout)
    {
        owner = commoncardlayout;
    }

    @Override
    public final void onClick(View view)
    {
        if (owner.cardListener != null && owner.data != null)
            owner.cardListener.onEditEnd(owner.data);
    }
}
