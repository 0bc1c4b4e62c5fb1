package com.uc.browser;

import android.view.ContextMenu;
import android.view.View;

/**
 * Keeps the system's own edit menu off the field: its long press opens the browser's edit menu
 * (UCEditText).
 */
final class ContextMenuListener implements View.OnCreateContextMenuListener {
    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
        menu.clear();
    }
}
