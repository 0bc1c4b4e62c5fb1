/*
 * Refreshes the context menu for a zoom view. It first sets whether the select-copy item is
 * wanted, then rebuilds the menu on the activity, but only when that view's id is registered for
 * long clicks.
 */
package com.uc.browser;

import unnamed.PopupMenu;

public final class ContextMenuHelper {
    private ActivityWithUCMenu menu = null;
    private WebViewZoom zoom = null;

    ContextMenuHelper(ActivityWithUCMenu activityWithUCMenu, WebViewZoom webViewZoom) {
        this.menu = activityWithUCMenu;
        this.zoom = webViewZoom;
    }

    public final void updateContextMenu(boolean zoom2) {
        this.zoom.setNeedSelectCopyMenuItem(!zoom2);
        Integer viewId = Integer.valueOf(this.zoom.getId());
        if (this.menu.longClickViewIds.contains(viewId)) {
            // The popup menu is created on first use and kept on the activity for later calls.
            if (this.menu.contextMenu == null) {
                this.menu.contextMenu = new PopupMenu(this.menu);
            }
            this.menu.onCreateContextMenu(this.menu.contextMenu, this.zoom, null);
        }
    }
}
