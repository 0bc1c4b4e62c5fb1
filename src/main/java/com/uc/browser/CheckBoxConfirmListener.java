/*
 * Confirm handler for a dialog with a remember checkbox. When the box is ticked it stores
 * remembered choice 2 in the settings. It then calls onShow on the request's controller hook and
 * dismisses the dialog.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.CheckBox;

import unnamed.SettingsManager;

final class CheckBoxConfirmListener implements DialogInterface.OnClickListener {

    /**
     * 选中时"确定"后记住选择
     */
    private CheckBox checkBox;

    private CacheEntryInfo request;

    CheckBoxConfirmListener(CheckBox checkbox, CacheEntryInfo request) {
        checkBox = checkbox;
        this.request = request;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // An unticked box leaves any previously remembered choice unchanged.
        if (checkBox.isChecked()) {
            SettingsManager.getSettings().setRememberedChoice(2);
        }
        request.controller.onShow();
        dialog.dismiss();
    }

}
