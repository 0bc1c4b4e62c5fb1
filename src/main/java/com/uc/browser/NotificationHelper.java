/*
 * Singleton, made on the first getInstance call, for intents that come from the browser's app
 * notification. It cancels that notification and forwards the intent's URL to BrowserController as
 * a NOTIFICATION_URL message.
 */
package com.uc.browser;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.uc.browser.tr.R;

import unnamed.MessageCodes;

public final class NotificationHelper {
    private static NotificationHelper instance = null;
    private NotificationManager notificationManager;

	private NotificationHelper() {
		// Needs ActivityBrowser.getInstance() to be non-null on first use, because the context is
		// taken from it.
		notificationManager = (NotificationManager) ActivityBrowser.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}

    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }
    
    public final void clearAppNotification(Intent intent) {
        // An intent relaunched from the recent-apps list still carries its extras, so it is
        // skipped and the same notification is not handled twice.
        if (intent == null || (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            return;
        }
        
        if ("app_notification".equals(intent.getStringExtra("intent_param_key"))) {
			if (ActivityBrowser.getInstance() != null) {
				try {
					if (notificationManager != null) {
						// The tag-and-id form of cancel exists from API level 5, so older
						// platforms cancel by id alone; any exception is ignored.
						if (Build.VERSION.SDK_INT < 5) {
							notificationManager.cancel(R.drawable.bcmsg);
						} else {
							notificationManager.cancel("tag_app_notification", R.drawable.bcmsg);
						}
					}
				} catch (Exception e) {
				}

				String url = intent.getStringExtra("app_notification_url");
				BrowserController.postMessageWithData(MessageCodes.NOTIFICATION_URL, 0, 0, url);
			}
		}
    }
}
