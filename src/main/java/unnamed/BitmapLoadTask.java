/*
 * Background job for an icon missing under its item path. It reuses the file saved by an earlier
 * download, or fetches the URL and saves it, then posts a non-null bitmap to the main looper for
 * delivery.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

final class BitmapLoadTask implements Runnable {

	private BitmapCache cache;
	private CardItem request;
	final BitmapCallback callback;

	/**
	 * 
	 * @param owner
	 *            缓存管理类
	 * @param request
	 *            卡片Item
	 * @param callback
	 *            回调方法
	 */
	BitmapLoadTask(BitmapCache owner, CardItem request,
			BitmapCallback callback) {
		this.cache = owner;
		this.request = request;
		this.callback = callback;
	}

	@Override
	public final void run() {
		// 图片下载URL
		String dowloadUrl = request.getIconUrl();
		// 图片在本地存储路径
		String localPath = cache.baseDir + request.getIconFolder() + "/"
				+ dowloadUrl.hashCode();

		// The file name is the URL's hashCode, possibly negative, placed under the icon folder;
		// this is not the path loadAsync checks. Any failure is swallowed, and then the callback
		// never runs.
		try {
			Bitmap image = null;
			if (FileStore.exists(localPath)) {
				// 本地存在，直接从本地加载
				image = com.uc.platform.BitmapStore.load(localPath);
			} else {
				// 不存在，下载并写入本地
				image = BitmapCache.downloadBitmap(dowloadUrl);
				if (image != null) {
					com.uc.platform.BitmapStore.save(image, localPath);
				}
			}
			if (null != image) {
				new Handler(Looper.getMainLooper()).post(new BitmapDeliverTask(
						this, image));
			}
		} catch (Throwable t) {
		}
	}
}
