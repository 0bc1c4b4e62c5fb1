/*
 * When the dialog's confirm button is pressed, hands the checked-row array to the controller to
 * clear those rows, then closes the dialog.
 */
package com.uc.setting;

import android.content.DialogInterface;

/** Clears the data rows checked in the clear-records dialog. */
final class ClearRecordConfirmListener implements DialogInterface.OnClickListener {
    private final SettingController controller;
    /**
     * Read only on confirm, so it shows the rows as they are at that moment.
     */
    private final boolean[] checked;

    ClearRecordConfirmListener(SettingController controller, boolean[] checked) {
        this.controller = controller;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.controller.clearSelectedData(this.checked);
        dialog.dismiss();
    }
}
