package com.uc.browser.homepage;

import android.content.DialogInterface;

import unnamed.StatsLogger;

/**
 * OK in the delete-folder prompt: the folder tile and its items are removed.
 */
final class FolderDeleteConfirmListener implements DialogInterface.OnClickListener {
    private final HomepageController controller;

    FolderDeleteConfirmListener(HomepageController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (controller.deleteWidget != null) {
            StatsLogger.log("h37");
            controller.deleteWidgetFromView(controller.deleteWidget);
        }
    }
}
