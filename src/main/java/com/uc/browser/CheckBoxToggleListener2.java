/*
 * Click listener that inverts the stored check box's checked state on every click of the view it
 * is attached to.
 */
package com.uc.browser;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxToggleListener2 implements View.OnClickListener {
    private CheckBox checkBox;

    CheckBoxToggleListener2(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        this.checkBox.setChecked(!this.checkBox.isChecked());
    }
}
