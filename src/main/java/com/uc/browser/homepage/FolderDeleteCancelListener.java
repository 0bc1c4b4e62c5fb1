package com.uc.browser.homepage;

import android.content.DialogInterface;

/**
 * Cancel in the delete-folder prompt: the folder stays.
 */
final class FolderDeleteCancelListener implements DialogInterface.OnClickListener {
    private final HomepageController controller;

    FolderDeleteCancelListener(HomepageController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        controller.deleteWidget = null;
    }
}
