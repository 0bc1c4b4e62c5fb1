/*
 * Shows the clear icon while the folder title field has text and hides it when the field is empty.
 * This applies only while the panel is editing and the item lacks flag 512.
 */
package com.uc.browser.homepage.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class FolderTextWatcher implements TextWatcher{

    private FolderPanel panel;

    FolderTextWatcher(FolderPanel folderpanel)
    {
        panel = folderpanel;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
    }

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		if (!panel.folderItem.hasFlag(512) && panel.isEditing()) {
			if (TextUtils.isEmpty(panel.editText.getText().toString())) {
				// 4 is View.INVISIBLE, so the icon keeps its space in the layout; 0 is VISIBLE.
				panel.cancelImage.setVisibility(4);
			} else {
				panel.cancelImage.setVisibility(0);
			}
		}
	}

}
