/*
 * Item handler for a three-entry page menu. Item 0 shares the page link, item 1 saves the current
 * page and item 2 adds a shortcut for it, and each logs its own event. Items 1 and 2 do nothing
 * when there is no current window. The dialog is dismissed for every index, unknown ones included.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.Toast;

import unnamed.BrowserBridge;
import unnamed.ResourceManager;
import unnamed.StatsLogger;

final class MenuSelectionListener implements DialogInterface.OnClickListener {
    private BrowserController browser;
    private ActionCallback callback;

    MenuSelectionListener(BrowserController browser, ActionCallback callback) {
        this.browser = browser;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                this.browser.sharePageLink();
                StatsLogger.logEvent("st02");
                break;
            case 1:
                if (this.browser.getCurrentWindow() != null) {
                    // The optional callback runs before the save attempt, and only when a window
                    // exists.
                    if (this.callback != null) {
                        this.callback.onTrigger();
                    }
                    // Saving needs the bridge instance; without it, a toast with a resource string
                    // is shown instead, and the event is still logged.
                    if (BrowserBridge.getInstance() != null) {
                        BrowserController browserController = this.browser;
                        // The save passes the window's current URL, display title and state to the
                        // static saveWebPage.
                        BrowserController.saveWebPage(this.browser.getCurrentWindow().getCurrentUrl(), this.browser.getCurrentWindow().getDisplayTitle(), this.browser.getCurrentWindow().getJucState());
                    } else {
                        Toast.makeText(this.browser.browserActivity, ResourceManager.getInstance().getString(373), 300).show();
                    }
                    StatsLogger.logEvent("st03");
                    break;
                }
                break;
            case 2:
                if (this.browser.getCurrentWindow() != null) {
                    this.browser.addShortcut(this.browser.getContext(), this.browser.getCurrentWindow().getCurrentUrl(), this.browser.getCurrentWindow().getDisplayTitle());
                    StatsLogger.logEvent("st04");
                    break;
                }
                break;
        }
        dialog.dismiss();
    }
}
