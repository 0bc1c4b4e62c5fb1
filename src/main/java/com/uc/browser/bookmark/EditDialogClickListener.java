package com.uc.browser.bookmark;

import android.widget.Toast;

import com.uc.widget.OnBarItemClickListener;

import unnamed.ListViewHelper;
import unnamed.ResourceManager;

/**
 * Handles the commands of the edit dialog.
 */
final class EditDialogClickListener implements OnBarItemClickListener {

	private EditableDialog dialog;
	
	EditDialogClickListener(EditableDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onBarItemClick(int command) {
		switch(command) {
		// Name and url are trimmed. An empty name is checked first, and either empty field shows a
		// short toast and returns without saving.
		case 66:
			// tries to save the bookmark
			String name = dialog.nameInput.getText().toString().trim();
			String url	= dialog.addressInput.getText().toString().trim();
			int parentFolder = dialog.folderSpinner.getSelectedId();

			if (name == null || name.length() <= 0) {
				Toast.makeText(dialog.getContext(), 
					ResourceManager.getInstance().getString(
						34), Toast.LENGTH_SHORT)
				.show();
				return;
			}
			
			if (url == null || url.length() <= 0) {
				Toast.makeText(dialog.getContext(), 
					ResourceManager.getInstance().getString(
						35), Toast.LENGTH_SHORT)
				.show();
				return;
			}
			
			dialog.onSave(name, url, parentFolder);
			break;
			
		// Cancel closes the dialog the way the back key does. Other commands are ignored.
		case 44:
			dialog.handler.onEvent(ListViewHelper.CLOSE);
			break;
		}
	}
}
