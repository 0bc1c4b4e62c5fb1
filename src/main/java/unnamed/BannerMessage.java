/*
 * Describes one banner record with fields lkname, lkurl, lkdata, lkid, stime and etime. It reads
 * lkurl as a string, decodes the lkdata bytes into a Bitmap and returns stime and etime as ints.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BannerMessage extends DataBean {

	public BannerMessage() {
		this(0, "BannerMessage", 2);
	}

	protected BannerMessage(int type, String str, int encrypt) {
		super(type, str, encrypt);
	}

	public BannerMessage(NodeRecord record) {
		super(record);
	}

	@Override
	public final void defineFields() {
		addField(1, "lkname", 2, 13);
		addField(2, "lkurl", 2, 13);
		addField(3, "lkdata", 1, 13);
		addField(4, "lkid", 1, 13);
		addField(5, "stime", 1, 1);
		addField(6, "etime", 1, 1);
	}

	public final String getLinkUrl() {
		byte[] bArr = getBytes(2);
		return StringUtils2.bytesToString(bArr);
	}

	public final Bitmap getImage() {
		byte[] bArr;
		// The decoded Bitmap is cached in image. A null decode result or a caught failure leaves
		// image null, so the next call tries again.
		if (image == null) {
			try {
				bArr = getBytes(3);
				if (bArr == null){
					return null;
				}

				image = BitmapFactory.decodeByteArray(bArr, 0, bArr.length);
			} catch (Throwable th) {
				;
			}
		}
		return image;
	}

	public final int getStartTime() {
		return getInt(5);
	}

	public final int getEndTime() {
		return getInt(6);
	}

	 private Bitmap image;
}
