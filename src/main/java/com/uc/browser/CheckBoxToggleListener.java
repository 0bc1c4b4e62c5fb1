/*
 * Click handler that flips a checkbox's checked state, so a click on the view it is attached to
 * toggles the box.
 */
package com.uc.browser;

import android.view.View;
import android.widget.CheckBox;

/**
 * 复选框，其状态是取反的
 */
final class CheckBoxToggleListener implements View.OnClickListener {

    private CheckBox checkBox;

    CheckBoxToggleListener(CheckBox checkbox) {
        checkBox = checkbox;
    }

    @Override
    public final void onClick(View v) {
        checkBox.setChecked(!checkBox.isChecked());
    }

}
