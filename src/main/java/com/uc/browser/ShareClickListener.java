/*
 * Confirm handler for a name-entry dialog that adds a shortcut through CardFactory. An empty name,
 * or a name already used by a shortcut, only shows a toast. Otherwise it builds a LOADURL intent
 * for the stored URL and adds a shortcut under that name, with the resized thumbnail as its icon.
 * The dialog is dismissed in every case.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.Toast;

import com.uc.bordcast.CardFactory;

import unnamed.ResourceManager;

final class ShareClickListener implements DialogInterface.OnClickListener {

    /**
     * 编辑框控件，用于输入名称
     */
    private EditText editText;

    private Context context;

    private String url;

    private Bitmap thumbnail;

    private BrowserController owner;

    ShareClickListener(BrowserController controller, EditText edittext, Context context,
        String url, Bitmap thumbnail) {
        this.editText = edittext;
        this.context = context;
        this.url = url;
        this.thumbnail = thumbnail;
        this.owner = controller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {

        String share = editText.getText().toString();
        // An empty name shows an error toast, and no shortcut is created.
        if (share == null || "".equals(share)) {
            Toast.makeText(context, ResourceManager.getInstance().getString(529), 100).show();
        } else {
            // A name that already has a shortcut is rejected with a toast, so duplicate names are
            // not added.
            if (CardFactory.hasShortcut(context, share)) {
                Toast.makeText(context, ResourceManager.getInstance().getString(528), 100).show();
            } else {
                Intent intent = new Intent();
                intent.setAction("com.uc.browser.intent.action.LOADURL");
                // The extras carry load type 1 and the stored URL as the launch data of the
                // shortcut's intent.
                intent.putExtra("loadurl_type", 1);
                intent.putExtra("UC_LOADURL", url);
                Bitmap bmp = BrowserController.resizeBitmap(thumbnail);
                CardFactory.addShortcut(context, share, bmp, intent);

                /**
                 * 关闭对话框
                 */
                dialog.dismiss();
            }
        }
        // This dismiss runs for every outcome, including both toast cases, so the dialog closes
        // even when the name is rejected.
        dialog.dismiss();

    }

}
