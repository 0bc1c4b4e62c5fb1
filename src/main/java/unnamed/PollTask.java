/*
 * Repeats every 500 ms, starting at most one pending request per run, until clear cancels it.
 */
package unnamed;

final class PollTask implements Runnable {
	private RequestQueue queue;

	PollTask(RequestQueue q) {
		queue = q;
	}

	@Override
	public final void run() {
		queue.handler.removeCallbacks(this);
		queue.dispatchNext();
		queue.handler.postDelayed(this, 500L);
	}
}
