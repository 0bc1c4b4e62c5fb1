/*
 * Handles a tap in the dialog that lists apps to share to. It first closes the dialog, then takes
 * the app at the tapped index from the list given at construction. It then shares the active
 * window's title and URL to that app's package and activity through the controller.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

/**
 * 第三方软件列表框被选定事件的侦听器, 以实现处理
 */
final class AppChooserListener implements DialogInterface.OnClickListener {

	/**
	 * 浏览器控制器
	 */
    private BrowserController owner;
    /**
     * 软件列表
     */
    private List resolveInfos;

    AppChooserListener(BrowserController controller, List resolveInfosList) {
    	owner = controller;
        resolveInfos = resolveInfosList;
    }

    @Override
    public final void onClick(DialogInterface dialog, int in) {
    	// The dialog is dismissed first, so every early return below still leaves it closed.
    	dialog.dismiss();
    	/**
    	 * 被选中的软件
    	 */
    	ResolveInfo resolveInfo =(ResolveInfo) resolveInfos.get(in);
        if(resolveInfo == null){
            return;
        }
        if(owner.browserView == null) {
        	return;
        }
        /**
         * 当前窗口
         */
        WindowUCWeb curWindow = owner.browserView.getActiveWindow();
        // Sharing goes ahead only for a window whose widget is not active and whose URL is not a
        // local page. In any other case the click does nothing more.
        if(curWindow != null && !curWindow.isWidgetActive() && !BrowserController.isLocalPage(curWindow.getCurrentUrl())) {
        	/**
        	 * 当前窗口链接地址
        	 */
        	String url = curWindow.getCurrentUrl();
        	/**
        	 * 当前窗口页面标题
        	 */
        	String title = curWindow.getDisplayTitle();
        	/**
        	 * 分享主体内容
        	 */
        	String subject = null;
        	// Both the title and the URL must be non-empty. The subject joins them with a space
        	// and appends the controller's title suffix, so title T and URL U give "T U" followed
        	// by that suffix.
        	if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
            	subject = title + " " + url + BrowserController.titleSuffix;
			} else {
				return;
			}
        	/**
        	 * 分享到软件
        	 */
        	BrowserController.shareToApp(owner, title, subject, resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.name);
        }
    }

}
