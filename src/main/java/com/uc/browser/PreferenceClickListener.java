/*
 * Confirm handler for a preferences dialog that holds three flags. Flag 0 is always stored as the
 * primary option. Flag 1 is stored as 1 or 0 only when it differs from its initial value. A change
 * in flag 2 posts PREFERENCE_CHANGED rather than storing a value.
 */
package com.uc.browser;

import android.content.DialogInterface;

import unnamed.MessageCodes;
import unnamed.SettingsManager;

/**
 * 偏好设置对话框, 按下确定后保存.
 */
final class PreferenceClickListener implements DialogInterface.OnClickListener {

    /**
     * 配置的各项参数
     */
    private boolean[] flags;
    /**
     * These hold the values that flags[1] and flags[2] had when the dialog opened, and onClick
     * compares against them to detect changes.
     */
    private boolean initialAutoFlag;
    private boolean initialFlag;
  
    private BrowserController owner;

    PreferenceClickListener(BrowserController controller, boolean[] mFlags, boolean mInitAutoFlag, boolean mInitFlag) {
        owner = controller;
        // The array is kept by reference, so changes the dialog makes to it after construction are
        // seen on click. It needs at least three elements.
        flags = mFlags;
        initialAutoFlag = mInitAutoFlag;
        initialFlag = mInitFlag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SettingsManager.getSettings().setPrimaryOption(flags[0]);
        /**
         * 与初始设置不同时保存
         */
        if (flags[1] != initialAutoFlag) {
            SettingsManager.getSettings().setSecondaryOption(flags[1] == true ? 1 : 0);
        }
        /**
         * 与初始设置不同时通知
         */
        if (flags[2] != initialFlag) {
        	BrowserController.sendEmptyMessage(MessageCodes.PREFERENCE_CHANGED);
        }
        /**
         * 关闭对话框
         */
        dialog.dismiss();

    }

}
