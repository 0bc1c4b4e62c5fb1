package com.uc.browser.homepage.view;

import android.view.View;

/**
 * Locked data blocks archiving, while null data still reaches onCardEdited. The refresh
 * animation updates only after a listener was told.
 */
final class CardArchiveClickListener
    implements android.view.View.OnClickListener
{

    private CommonCardLayout owner;

    CardArchiveClickListener(CommonCardLayout commoncardlayout)
    {
        owner = commoncardlayout;
    }

    @Override
    public final void onClick(View view)
    {
        if (owner.data != null && owner.data.isLocked())
            return;
        if (owner.cardListener != null)
        {
            owner.cardListener.onCardEdited(owner.data);
            owner.updateRefreshAnimation();
        }
    }
}
