/*
 * On confirm, asks the controller to reset the settings with the "reset" argument.
 */
package com.uc.setting;

import android.content.DialogInterface;

/** Confirms the reset of all settings. */
final class ResetConfirmListener implements DialogInterface.OnClickListener {
    private final SettingController controller;

    ResetConfirmListener(SettingController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.controller.resetSettings("reset");
        // Dismissed only after resetSettings returns.
        dialog.dismiss();
    }
}
