/*
 * Confirm handler that closes the stored dialog, logs an event, records in settings that opening
 * was confirmed, loads the stored URL and shows a long toast.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.Toast;

import unnamed.AlertDialogBuilder;
import unnamed.ResourceManager;
import unnamed.SettingsManager;
import unnamed.StatsLogger;

final class ExternalOpenDialogListener implements DialogInterface.OnClickListener {
    private BrowserController browser;
    private AlertDialogBuilder dialog;
    private String url;
    private ResourceManager menu;

    ExternalOpenDialogListener(BrowserController browser, AlertDialogBuilder dialog, String url, ResourceManager menu) {
        this.browser = browser;
        this.dialog = dialog;
        this.url = url;
        this.menu = menu;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // This dismisses the stored builder's dialog, not the DialogInterface passed to the click.
        this.dialog.dismiss();
        StatsLogger.logEvent("yt02");
        SettingsManager.getInstance().setOpenConfirmed(true);
        this.browser.loadUrl(this.url);
        // The toast text is fetched by numeric id from the stored resource manager and shown with
        // the browser activity as its context.
        Toast.makeText(this.browser.browserActivity, this.menu.getString(563), Toast.LENGTH_LONG).show();
    }
}
