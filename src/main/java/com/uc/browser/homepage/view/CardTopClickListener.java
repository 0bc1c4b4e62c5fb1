package com.uc.browser.homepage.view;

import android.view.View;

/**
 * Reports onEditStart only when both the listener and data are present.
 */
final class CardTopClickListener
    implements android.view.View.OnClickListener
{

    private CommonCardLayout owner;

    CardTopClickListener(CommonCardLayout commoncardlayout)
    {
        owner = commoncardlayout;
    }

    @Override
    public final void onClick(View view)
    {
        if (owner.cardListener != null && owner.data != null)
            owner.cardListener.onEditStart(owner.data);
    }
}
