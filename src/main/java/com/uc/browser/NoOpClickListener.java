/*
 * Click listener with an empty handler, so clicks on its view have no effect.
 */
package com.uc.browser;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
    }
}
