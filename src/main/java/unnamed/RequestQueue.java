/*
 * Bounded LIFO queue of keywords awaiting download, feeding at most three concurrent ReportSender
 * threads. enqueue starts a request at once if a slot is free, and arms PollTask to retry every
 * 500 ms while keywords remain. Groups posted through postResult reach QueueHandler, which frees a
 * slot.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.Stack;

public final class RequestQueue {
	SuggestionCache owner = null;

	/**
	 * 待处理请求队列
	 */
	private Stack pending = new Stack();

	public Handler handler = new QueueHandler(this);
	private Runnable pollTask = new PollTask(this);

	private int activeCount = 0;

	/**
	 * 创建数据请求队列
	 * 
	 * @param owner
	 *            管理者
	 */
	public RequestQueue(SuggestionCache owner) {
		this.owner = owner;
	}

	private synchronized void incrementActive() {
		activeCount++;
	}

	private synchronized void resetActive() {
		activeCount = 0;
	}

	final synchronized void dispatchNext() {
		// 最多同时进行3个请求，优先处理最新加入的关键字
		if (null != pending && pending.size() > 0 && activeCount < 3) {
			ReportSender thread = new ReportSender(null);
			String key = (String) pending.peek();
			thread.setRequest(this, key);
			pending.pop();
			incrementActive();
			thread.start();
		}
	}

	public final void clear() {
		handler.removeCallbacks(pollTask);
		pending.clear();
		resetActive();
	}

	public final void postResult(KeywordGroup group) {
		Message.obtain(handler, 100, -1, -1, group).sendToTarget();
	}

	public final void enqueue(String item) {
		// Empty keys are ignored. When ten keywords are pending, the oldest is dropped before the
		// new one is pushed.
		if (!StringUtils.isEmpty(item)) {
			// 控制数量
			if (null != pending && pending.size() >= 10)
				pending.removeElementAt(0);

			pending.push(item);
			dispatchNext();
			if (pending.size() > 0) {
				handler.removeCallbacks(pollTask);
				handler.post(pollTask);
			}
		}
	}

	final synchronized void decrementActive() {
		// Clamps at zero, so results arriving after clear has reset the count cannot drive it
		// negative.
		activeCount--;
		if (activeCount <= 0)
			activeCount = 0;
	}
}
