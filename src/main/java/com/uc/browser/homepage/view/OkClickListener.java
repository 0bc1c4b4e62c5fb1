package com.uc.browser.homepage.view;

import android.view.View;

/**
 * OK in the add-tile panel: the typed URL becomes a tile.
 */
final class OkClickListener implements View.OnClickListener {
    private final AddWidgetLayout layout;

    OkClickListener(AddWidgetLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        if (layout.listener != null && layout.urlInput.getText().length() != 0) {
            layout.listener.onUrlConfirmed(layout.urlInput.getText().toString());
        }
        layout.hideSoftInput(layout.urlInput);
    }
}
