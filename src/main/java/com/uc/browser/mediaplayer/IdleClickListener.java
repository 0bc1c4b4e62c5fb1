/*
 * Click listener with an empty onClick, so clicks on its view have no effect.
 */
package com.uc.browser.mediaplayer;

import android.view.View;

final class IdleClickListener
        implements View.OnClickListener
{
    public final void onClick(View v)
    {
    }
}
