/*
 * When an option is chosen, posts UPDATE_SETTING with the option index and true to the browser
 * controller, then refreshes the web view. Nothing happens when no controller instance exists.
 */
package com.uc.browser;

import unnamed.MessageCodes;
import unnamed.OptionSelectListener;

final class JucSettingListener implements OptionSelectListener {
    private WebViewJUC webViewJuc = null;

    JucSettingListener(WebViewJUC WebViewJUC2) {
        webViewJuc = WebViewJUC2;
    }

    @Override
    public final void onOptionSelected(int i) {
        if (BrowserController.getInstance() != null) {
            BrowserController.postMessageWithObject(MessageCodes.UPDATE_SETTING, i, Boolean.valueOf(true));
            webViewJuc.refreshView();
        }
    }
}
