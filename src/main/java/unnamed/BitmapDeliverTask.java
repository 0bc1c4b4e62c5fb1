/*
 * Runs on the main thread, handing the downloaded bitmap to the callback of the task that fetched
 * it.
 */
package unnamed;

import android.graphics.Bitmap;

final class BitmapDeliverTask implements Runnable {
	private BitmapLoadTask task = null;
	private Bitmap bitmap;

	BitmapDeliverTask(BitmapLoadTask task, Bitmap result) {
		this.task = task;
		this.bitmap = result;
	}

	@Override
	public final void run() {
		task.callback.onBitmapLoaded(bitmap);
	}
}
