package com.uc.setting;

import android.content.DialogInterface;

/**
 * A pick in a single-choice settings dialog: stores the value through the controller, shows the
 * picked label as the row summary and closes the dialog.
 */
final class ChoiceDialogListener implements DialogInterface.OnClickListener {
    private final SettingController controller;
    private final String key;
    private final Object[] values;
    private final SettingItem item;
    private final String[] labels;

    ChoiceDialogListener(SettingController controller, String key, Object[] values, SettingItem item, String[] labels) {
        this.controller = controller;
        this.key = key;
        this.values = values;
        this.item = item;
        this.labels = labels;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which >= 0 && which < this.values.length) {
            this.controller.onValueChanged(this.key, this.values[which]);
            this.item.setValue(this.values[which]);
            this.item.setSummary(this.labels[which]);
        }
        dialog.dismiss();
    }
}
