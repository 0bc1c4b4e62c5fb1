package com.uc.setting;

import android.content.DialogInterface;

/** Keeps the clear-records dialog's row states in the array the confirm listener reads. */
final class ClearRecordChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    private final boolean[] checked;

    ClearRecordChoiceListener(boolean[] checked) {
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (which >= 0 && which < this.checked.length) {
            this.checked[which] = isChecked;
        }
    }
}
