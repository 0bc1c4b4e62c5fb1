/*
 * Save-as handler that dismisses the dialog, then saves the current page under the trimmed name
 * typed in the field, as .html through saveHtml or as .uhtml through saveUhtml.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.EditText;

final class RenamePageDialogListener implements DialogInterface.OnClickListener {
    private BrowserController owner;
    private EditText nameInput;

    RenamePageDialogListener(BrowserController owner, EditText nameInput) {
        this.owner = owner;
        this.nameInput = nameInput;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        WindowUCWeb currentWindow = this.owner.getCurrentWindow();
        // Nothing is saved when there is no current window, or when neither mode is active.
        if (currentWindow != null) {
            // Zoom is checked first, so if both modes are active the page is saved as .html; for
            // example, input " news " becomes "news.html".
            if (currentWindow.isZoomActive()) {
                String currentUrl = this.owner.getCurrentWindow().getCurrentUrl();
                this.owner.saveHtml(currentUrl, this.nameInput.getText().toString().trim() + ".html");
            } else if (currentWindow.isJucActive()) {
                String filename = this.nameInput.getText().toString().trim() + ".uhtml";
                this.owner.saveUhtml(filename);
            }
        }
    }
}
