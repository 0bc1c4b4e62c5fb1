/*
 * Caches card icons and keyed images in memory as soft references, backed by files on disk. Keyed
 * images live under cacheDir. getDrawable checks the map, falls back to loadFromDisk, and reloads
 * an entry whose bitmap the collector has cleared. Icons live under baseDir. loadAsync returns one
 * already on disk, or starts a BitmapLoadTask thread that downloads it and answers through the
 * callback. Cleared entries reach the shared reference queue, and evictCleared purges them from
 * the map.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

public final class BitmapCache {
	/**
	 * This is a soft limit. Once the map holds more than this, each insert first purges cleared
	 * entries, but live entries stay, so the map can grow past it.
	 */
	private static int MAX_ENTRIES = 35;
	private static BitmapCache INSTANCE = new BitmapCache();

	private HashMap cache = new HashMap();
	private ReferenceQueue queue = new ReferenceQueue();

	private String cacheDir = "";
	String baseDir = "";

	private BitmapCache() {
		HashUtil.init();
		cacheDir = HashUtil.getCacheDir();
		baseDir = CardManager.getImageDir();
	}

	public static BitmapCache getInstance() {
		return INSTANCE;
	}

	/**
	 * 载入图片，本地不存在时异步下载并通过回调返回
	 * 
	 * @param item
	 *            卡片条目
	 * @param callback
	 *            回调方法
	 * @return 本地已存在的图片，否则为null
	 */
	public final BitmapDrawable loadAsync(CardItem item,
			BitmapCallback callback) {

		BitmapDrawable drawable = null;
		// 判断资源路径是否为空
		String path = baseDir + item.getIconPath();
		// Returns the drawable only when baseDir plus the icon path names an existing file.
		// Otherwise it returns null, and if the item has an icon URL a new thread is started for
		// each call, with the result arriving later through the callback. An out-of-memory error
		// while decoding also yields null, and no download is started.
		if (StringUtils2.isEmpty(item.getIconPath()) || !FileStore.exists(path)) {
			if (null != item && !StringUtils2.isEmpty(item.getIconUrl())) {
				Thread task = new Thread(new BitmapLoadTask(this, item,
						callback));
				task.start();
			}
		} else {
			try {
				drawable = new BitmapDrawable(path);
			} catch (OutOfMemoryError e) {
			}
		}

		return drawable;
	}

	/**
	 * 删除已被回收的图片
	 */
	private void evictCleared() {
		while (true) {
			SoftEntry entry = (SoftEntry) queue.poll();
			if (entry == null)
				return;
			// Removes the entry only if the map still holds this same entry, so an image stored
			// again under the key after it was cleared is kept.
			if (cache.get(entry.key) == entry)
				cache.remove(entry.key);
		}
	}

	/**
	 * 从网络上下载图片
	 * 
	 * @param path
	 *            URL地址全路径
	 * @return 下载失败时返回null
	 */
	public static Bitmap downloadBitmap(String path) {
		HttpURLConnection conn = null;
		InputStream in = null;
		Bitmap bitmap = null;
		try {
			conn = (HttpURLConnection) new URL(path).openConnection();
			// Waits up to 10 s to connect and 30 s for each read. A timeout, a failed connection,
			// an undecodable stream or an out-of-memory error all end in null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			in = conn.getInputStream();
			// 下载图片流
			if (in != null) {
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} catch (OutOfMemoryError e) {
					System.gc();
					bitmap = null;
				}
			}
			return bitmap;// 返回普通图片
		} catch (SocketTimeoutException e) {
			/* 用来处理网络连接超时 */
		} catch (OutOfMemoryError e) {
			/* 内存不足 */
			System.gc();
		} catch (Exception e) {
			/* 网络连接失败 */
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return null;
	}

	private boolean putDrawable(String key, BitmapDrawable value) {
		if (value.getBitmap() == null) {
			return false;
		} else {
			if (cache.size() > MAX_ENTRIES)
				evictCleared();
			SoftEntry entry = new SoftEntry(key, value, queue);
			cache.put(key, entry);
			return true;
		}
	}

	/**
	 * 获取图片，内存中没有时从磁盘加载
	 * 
	 * @param key
	 *            图片标识
	 */
	public final BitmapDrawable getDrawable(String key) {

		if (!cache.containsKey(key))
			loadFromDisk(key);

		BitmapDrawable drawable = null;
		SoftEntry entry = (SoftEntry) cache.get(key);
		if (entry != null) {
			drawable = (BitmapDrawable) entry.get();
			// An entry whose bitmap was cleared is reloaded from cacheDir. Null is returned when
			// neither the map nor the file has the image.
			if (drawable == null && loadFromDisk(key)) {
				entry = (SoftEntry) cache.get(key);
				drawable = (BitmapDrawable) entry.get();
			}
		}

		return drawable;
	}

	/**
	 * 保存图片
	 */
	public final boolean putBytes(String key, byte[] data) {

		if (null != data && data.length > 0) {
			Bitmap bitmap = null;
			try {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			} catch (OutOfMemoryError e) {
				bitmap = null;
			}
			return null != bitmap && putDrawable(key, new BitmapDrawable(bitmap));
		}

		return false;
	}

	/**
	 * 从图片目录加载图片
	 * 
	 * @param filePath
	 *            图片路径
	 */
	public final BitmapDrawable loadFromFile(String filePath) {
		BitmapDrawable bitmap = null;
		if (!TextUtils.isEmpty(filePath)) {
			// 获取全路径
			String file = baseDir + filePath;
			try {
				bitmap = new BitmapDrawable(file);
			} catch (OutOfMemoryError e) {
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * 从磁盘中加载图片
	 */
	public final boolean loadFromDisk(String key) {

		if (null != key && key.length() > 0
				&& FileStore.exists(cacheDir + key)) {
			BitmapDrawable drawable = null;
			try {
				drawable = new BitmapDrawable(cacheDir + key);
				return putDrawable(key, drawable);
			} catch (OutOfMemoryError e) {
				evictCleared();
			}
			return false;
		}
		return false;
	}

	/**
	 * 删除指定的图片
	 */
	public final void remove(String key) {
		cache.remove(key);
		FileStore.delete(cacheDir + key);
	}

	/**
	 * 判断是否已含图片
	 */
	public final boolean contains(String key) {
		return cache.containsKey(key);
	}
}
