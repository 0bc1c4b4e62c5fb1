/*
 * Shows and removes the startup loading view on LOADING_SHOW and LOADING_HIDE. Show builds the
 * view once and reuses it, setting it as the browser activity's content each time. Hide posts
 * LOADING_DISMISSED, stops the animation and drops the reference, so a later show builds a new
 * view. intercepts reports true for every code.
 */
package unnamed;

import android.os.Message;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.init.ViewInitialLoading;

public final class InitialLoadingHandler extends BaseHandler {
	private ViewInitialLoading loadingView;

	public InitialLoadingHandler() {
		register(MessageCodes.LOADING_SHOW);
		register(MessageCodes.LOADING_HIDE);
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);

		if (message.what == MessageCodes.LOADING_SHOW) {
			if (loadingView == null) {
				loadingView = new ViewInitialLoading(appContext, this);
				loadingView.showMessage();
				loadingView.startAnimation();
			}

			ActivityBrowser.getInstance().setContentView(loadingView);
			return;
		} else if ((message.what == MessageCodes.LOADING_HIDE)
				&& (loadingView != null)) {
			messageSender.postMessage(MessageCodes.LOADING_DISMISSED);
			loadingView.stopAnimation();
			loadingView = null;
			return;
		}
	}

	@Override
	public final boolean intercepts(int code) {
		return true;
	}
}
