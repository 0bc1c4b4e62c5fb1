/*
 * Receives the groups sent by RequestQueue.postResult on the handler's looper thread, freeing a
 * request slot before passing each group to the SuggestionCache.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class QueueHandler extends Handler {
	private RequestQueue queue;

	QueueHandler(RequestQueue queue) {
		super();
		this.queue = queue;
	}

	@Override
	public final void handleMessage(Message msg) {

		switch (msg.what) {
		case 100:
			queue.decrementActive();
			KeywordGroup container = (KeywordGroup) msg.obj;
			queue.owner.onGroupLoaded(container);
			break;
		default:
			break;
		}
	}
}
