/*
 * Decline handler for the upgrade dialog. With action 8 it sets the upgrade notice flag to true
 * and clears the upgrade notice when extraTwo equals the package name compared below, then saves
 * settings. In every case it then dismisses the dialog and clears the controller's alertDialog
 * field.
 */
package com.uc.browser;

import android.content.DialogInterface;

import unnamed.SettingsManager;

/**
 * 升级对话框按钮事件的侦听器, 以实现处理
 */
final class UpgradeDismissListener implements DialogInterface.OnClickListener {
	/**
	 * 浏览器控制器
	 */
    private BrowserController owner;
    /**
     * 标示码
     */
    private int action;
    /**
     * 升级信息
     */
    private PageInfo upgradeInfo;

    UpgradeDismissListener(BrowserController controller, int tag, PageInfo data) {
        owner = controller;
        action = tag;
        upgradeInfo = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any other action value skips every settings change, so nothing is saved.
        if (8 == action) {
            SettingsManager.getSettings().setUpgradeNoticeFlag(true);
            
            if("com.UCMobile.intl".equals(upgradeInfo.extraTwo)) {
	            SettingsManager.getInstance();
				SettingsManager.clearUpgradeNotice();
            }
            /**
             * 保存设置
             */
            SettingsManager.getInstance().save();
        }
        /**
         * 关闭对话框
         */
        dialog.dismiss();
        owner.alertDialog = null;
    }

}
