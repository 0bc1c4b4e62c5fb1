/*
 * Confirm handler for the upgrade dialog. It first logs one of two stats, depending on whether
 * extraOne is "auto", and then acts on the upgrade type. Type 0 opens the split author URL in a
 * new window, type 1 loads that URL as a page or downloads it, and type 2 installs the silently
 * downloaded APK. With flag value 8 it also turns off the upgrade notice and saves settings.
 * Finally it dismisses the dialog and clears the controller's alertDialog field.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.uc.bordcast.CardFactory;
import com.uc.platform.DownloadPrefs;

import unnamed.BrowserBridge;
import unnamed.MessageCodes;
import unnamed.SettingsManager;
import unnamed.StatsLogger;

/**
 * 升级对话框被按下事件的侦听器, 以实现处理
 */
final class UpgradeClickListener implements DialogInterface.OnClickListener {

	/**
	 * 升级信息
	 */
    private PageInfo upgradeInfo;
    /**
     * 升级类型
     */
    private int upgradeType;
    /**
     * 消息参数
     */
    private int upgradeParam;
    /**
     * 标示码
     */
    private int upgradeFlags;
    /**
     * 浏览器控制器
     */
    private BrowserController owner;

    UpgradeClickListener(BrowserController controller, PageInfo data, int type, int param,
        int tag) {
        /**
         * 浏览器控制器
         */
        owner = controller;
        upgradeInfo = data;
        upgradeType = type;
        upgradeParam = param;
        upgradeFlags = tag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	// No stat is recorded when extraOne is null, and any non-null value other than "auto"
    	// counts as upgrade_2.
    	if (upgradeInfo.extraOne != null) {
            if ("auto".equals(upgradeInfo.extraOne)) {
                StatsLogger.recordTypedEvent(1, "upgrade_1");
            } else {
                StatsLogger.recordTypedEvent(1, "upgrade_2");
            }
        }
    	
        if (upgradeType == 0) {
            // author holds the URL. The array from splitUrl is posted with upgradeParam as the
            // message argument.
            String[] str = BrowserBridge.splitUrl(upgradeInfo.author);
            BrowserController.postMessageWithObject(MessageCodes.OPEN_NEW_WINDOW, upgradeParam, str);
        } else if (upgradeType == 1) {
        	// A URL that isPageUrl accepts is loaded as a page, and any other URL is posted as a
        	// download.
        	if (CardFactory.isPageUrl(upgradeInfo.author)) {
                BrowserController.postMessageWithValue(MessageCodes.LOAD_URL, upgradeInfo.author);
            } else {
            	BrowserController.postMessageWithData(MessageCodes.DOWNLOAD_FILE, 0, 0,
            			upgradeInfo.author);
        	}
            
        /**
         * 安装静默下载包
         */
        } else if (upgradeType == 2) {
            String urlFile = DownloadPrefs.getSilentFileLocalPath();
            // Only a non-null path ending in .apk, in any letter case, starts the installer and
            // records jm02. In any other case type 2 does nothing.
            if (urlFile != null && urlFile.toLowerCase().endsWith(".apk")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The file URI and the package-archive MIME type let the system package installer
                // handle the view intent.
                intent.setDataAndType(Uri.parse("file://" + urlFile),
                    "application/vnd.android.package-archive");
                // A failed start is swallowed, and the jm02 stat is still recorded after it.
                try {
                	BrowserController.hostActivity.startActivity(intent);
                } catch (Exception e) {
                }
                StatsLogger.recordEvent("jm02");
            }
        }
        // With flag 8 the notice flag is set false and saved. An extra stat is recorded only when
        // extraTwo equals the package name compared below.
        if (8 == upgradeFlags) {
            SettingsManager.getSettings().setUpgradeNoticeFlag(false);
            /**
             * 保存设置
             */
            SettingsManager.getInstance().save();
            if("com.UCMobile.intl".equals(upgradeInfo.extraTwo)) {
            	StatsLogger.recordEvent("upadate_u3");
            }
        }
        /**
         * 关闭对话框
         */
        dialog.dismiss();
        // Clears the controller's alertDialog field after the dismissal.
        owner.alertDialog = null;
    }

}
