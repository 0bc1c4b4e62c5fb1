/*
 * Click listener whose onClick does nothing, so clicks on its view have no effect.
 */
package com.uc.browser.mediaplayer;

import android.view.View;

final class EmptyClickListener
        implements View.OnClickListener
{
    public final void onClick(View v) {
    }
}
