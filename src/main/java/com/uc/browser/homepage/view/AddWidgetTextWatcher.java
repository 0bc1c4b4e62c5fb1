/*
 * Passes every edit of the layout's URL field to the listener as a query change, and keeps the OK
 * button enabled only while the field holds text.
 */
package com.uc.browser.homepage.view;

import android.text.Editable;

final class AddWidgetTextWatcher implements android.text.TextWatcher{

    private AddWidgetLayout layout;

    AddWidgetTextWatcher(AddWidgetLayout addwidgetlayout)
    {
        layout = addwidgetlayout;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
    }


	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		if (layout.listener != null)
		{
			layout.listener.onQueryChanged(charsequence);
		}
		// The check reads the field itself, not the charsequence argument: one or more characters
		// enable OK, and clearing the field back to 0 disables it.
		if (layout.urlInput.getText().length() == 0)
		{
			layout.okButton.setEnabled(false);
		} else
		{
			layout.okButton.setEnabled(true);
		}
	}


}
