/*
 * Handles a tap in a choice list by storing the tapped index in the controller's dialogMode. At
 * most once per 500 ms it then runs the matching action and dismisses the dialog. With dismissable
 * set, index 0 resets the engine, and indexes 1 to 3 choose a file, open the image picker or open
 * the camera. Without it, indexes 0 to 2 map to those same three actions.
 */
package com.uc.browser;

import android.content.DialogInterface;

import unnamed.BrowserBridge;

/**
 * 选择对话框
 */
final class ChoiceClickListener implements DialogInterface.OnClickListener {

    private boolean dismissable;
    private BrowserController owner;
    private int choiceId;
    private String choiceUrl;

    /**
     * This starts at 0, so the first click always passes the 500 ms check.
     */
    private long lastClickTime;

    ChoiceClickListener(BrowserController controller, boolean flag, int value, String title) {
        dismissable = flag;
        owner = controller;
        choiceId = value;
        choiceUrl = title;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whiButton) {

        // dialogMode is updated even for clicks that the 500 ms guard ignores.
        owner.dialogMode = whiButton;

        // 避免多次点击事件
        if (System.currentTimeMillis() - lastClickTime >= 500) {

            lastClickTime = System.currentTimeMillis();

            // Example: index 1 chooses a file when dismissable is true, but opens the image picker
            // when it is false.
            if (dismissable) {
                if (owner.dialogMode == 0) {
                    BrowserBridge.getInstance().resetEngine();
                } else if (1 == owner.dialogMode) {
                    owner.chooseFile(choiceId, choiceUrl);
                } else if (2 == owner.dialogMode) {
                    owner.openImagePicker();
                } else if (3 == owner.dialogMode) {
                    owner.openCamera(choiceId);
                }
            } else {
                if (owner.dialogMode == 0) {
                    owner.chooseFile(choiceId, choiceUrl);
                } else if (1 == owner.dialogMode) {
                    owner.openImagePicker();
                } else if (2 == owner.dialogMode) {
                    owner.openCamera(choiceId);
                }
            }

            /**
             * 关闭dialog
             */
            dialog.dismiss();
        }
    }

}
