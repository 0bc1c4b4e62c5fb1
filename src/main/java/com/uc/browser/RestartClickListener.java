/*
 * Restart button handler that first dismisses the dialog. If the activity is the browser activity,
 * it posts RESTART. Otherwise it starts the browser activity with the restart action and finishes
 * the current activity.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import unnamed.MessageCodes;

/**
 * 重启浏览器对话框
 */
final class RestartClickListener implements DialogInterface.OnClickListener {

    private Activity activity;

    RestartClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();

        if (activity instanceof ActivityBrowser) {
        	BrowserController.sendEmptyMessage(MessageCodes.RESTART);
        } else {
            Intent intent = new Intent(activity, ActivityBrowser.class);
            intent.setAction("com.UCMobile.intent.action.restart");
            activity.startActivity(intent);
            activity.finish();
        }
    }

}
