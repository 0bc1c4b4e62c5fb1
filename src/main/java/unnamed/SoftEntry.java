/*
 * Soft reference to a cached drawable that carries its key, so a cleared entry can still be found
 * in the map.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

final class SoftEntry extends SoftReference {

	/**
	 * 图片对应的唯一标示
	 */
	String key = "";

	public SoftEntry(String key, BitmapDrawable bmp, ReferenceQueue queue) {
		super(bmp, queue);
		this.key = key;
	}
}
