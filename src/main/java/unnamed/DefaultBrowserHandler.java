/*
 * Checks whether this app's ActivityBrowser is the system's choice for opening web links, and
 * reacts to three messages about that. RESET clears this package's preferred-activity setting when
 * ActivityBrowser currently wins. PROMPT fires a plain VIEW intent for a web link and shows a long
 * toast. DIALOG, when shouldShowDefaultPrompt allows, posts a popup with cancel and confirm
 * actions together with the control bar height.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.widget.Toast;

import com.uc.browser.tr.R;

public final class DefaultBrowserHandler extends BaseHandler {
	public DefaultBrowserHandler()
	{
		register(MessageCodes.DEFAULT_BROWSER_RESET);
		register(MessageCodes.DEFAULT_BROWSER_PROMPT);
		register(MessageCodes.DEFAULT_BROWSER_DIALOG);
	}

	// Prompt only in browser mode 10 while this browser is not the default one
	public static boolean shouldShowDefaultPrompt()
	{
		if ((SettingsManager.getInstance().getBrowserMode() == 10)
				&& (!isUcBrowserDefault()))
		{
			return true;
		}
		return false;
	}

	public static boolean isUcBrowserDefault()
	{
		// Resolves a VIEW intent for a web URL with no flags; only a resolved activity whose class
		// name matches ActivityBrowser counts as the default, and a null result gives false.
		Intent intent = new Intent("android.intent.action.VIEW",
				Uri.parse("http://www.home.example"));
		ResolveInfo resolveInfo = appContext.getPackageManager()
				.resolveActivity(intent, 0);
		if (resolveInfo != null
				&& "com.uc.browser.ActivityBrowser"
						.equals(resolveInfo.activityInfo.name))
		{
			return true;
		}
		return false;

	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == MessageCodes.DEFAULT_BROWSER_RESET)
		{
			// Any exception in the lookup or the clearing is caught and dropped, so the message
			// never fails.
			try {
				Uri uri = Uri.parse("http://www.home.example");
				Intent intent = new Intent("android.intent.action.VIEW", uri);
				ResolveInfo resolveInfo = appContext.getPackageManager()
						.resolveActivity(intent, 0);
				// Preferences are cleared only for the package of the resolved activity, and only
				// when that activity is ActivityBrowser.
				if (resolveInfo.activityInfo.name
						.equals("com.uc.browser.ActivityBrowser"))
				{
					PackageManager packageManager = appContext
							.getPackageManager();
					String str = resolveInfo.activityInfo.packageName;
					packageManager.clearPackagePreferredActivities(str);
				}
			} catch (Throwable ex) {

			}

		} else if (msg.what == MessageCodes.DEFAULT_BROWSER_PROMPT) {
			Intent localIntent1 = new Intent();
			localIntent1.setAction("android.intent.action.VIEW");
			localIntent1.setData(Uri.parse("http://www.home.example"));
			appContext.startActivity(localIntent1);
			// Duration 1 is Toast.LENGTH_LONG.
			Toast localToast = Toast.makeText(appContext,
					ResourceManager.getInstance().getString(193), 1);
			localToast.show();
			return;
		} else if ((msg.what == MessageCodes.DEFAULT_BROWSER_DIALOG)
				&& (shouldShowDefaultPrompt())) {
			ShowPopupMessage popupItem = new ShowPopupMessage();
			popupItem.duration = 10;
			popupItem.type = 1;
			popupItem.content = popupItem.new PopupContent();

			popupItem.content.text = ResourceManager.getInstance().getString(
					192);
			ShowPopupMessage.PopupAction localActionCancel = popupItem.new PopupAction();
			localActionCancel.text = ResourceManager.getInstance().getString(15);
			ShowPopupMessage.PopupAction localActionOk = popupItem.new PopupAction();
			localActionOk.text = ResourceManager.getInstance().getString(16);
			// Only the confirm action gets an explicit DISMISS type; the cancel action keeps
			// whatever default PopupAction has.
			localActionOk.actionType = DialogAction.DISMISS;

			// Android 4.0 (API 14) and later put the cancel button first.
			if (Build.VERSION.SDK_INT >= 14)
			{
				popupItem.items.add(localActionCancel);
				popupItem.items.add(localActionOk);
			} else {
				popupItem.items.add(localActionOk);
				popupItem.items.add(localActionCancel);
			}

			// The control bar height is posted right after the popup, read in pixels from the
			// controlbar_height dimension.
			messageSender.postMessageWithData(
					MessageCodes.POPUP_SHOW, 0, 0, popupItem);
			messageSender
					.postMessageWithValue(
							MessageCodes.CONTROLBAR_HEIGHT,
							0,
							0,
							Integer.valueOf(ResourceManager.getInstance()
									.getDimensionPixelSize(
											R.dimen.controlbar_height)));
		}
	}

}
