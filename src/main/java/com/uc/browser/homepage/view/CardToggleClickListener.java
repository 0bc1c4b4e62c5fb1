/*
 * Calls the static CommonCardLayout.toggleMoreMenu for its owner on every click and reports
 * nothing to the card listener.
 */
package com.uc.browser.homepage.view;

import android.view.View;

final class CardToggleClickListener
    implements android.view.View.OnClickListener
{

    private CommonCardLayout owner;

    CardToggleClickListener(CommonCardLayout commoncardlayout)
    {
        owner = commoncardlayout;
    }

    @Override
    public final void onClick(View view)
    {
        CommonCardLayout.toggleMoreMenu(owner);
    }
}
