/*
 * Reads and writes NodeLink records as byte files below the user folder of the platform data
 * directory, passing the bytes through the cipher when one exists. write serializes the link and
 * encrypts it. read decrypts the bytes, parses them into the caller's link and reports whether the
 * link is valid.
 */
package unnamed;

public final class DataStore {
	private Storage storage = null;
	private final String folderName = "user";
	private Cipher cipher = null;
	private Store store = null;

	private DataStore(String s) {
		cipher = null;
		store = null;
		storage = new Storage();
		storage.init();
		storage.setRootPath(StringUtils2.concat(com.uc.platform.PlatformInfo
				.getInstance().getDataDir(), "/", folderName));
		store = com.uc.bordcast.CardFactory.createStore(storage);
		cipher = CipherFactory.create(s, CipherFactory.DEFAULT_TYPE);
	}

	public static final DataStore createDefault() {
		return new DataStore("M8");
	}

	private boolean writeBytes(String dir, String item, byte[] abyte0) {
		boolean flag = false;
		try {
			byte content[] = abyte0;
			if (cipher != null)
				content = cipher.encrypt(abyte0);
			// Any exception from encryption or from the store is swallowed and reported as false.
			flag = store.write(dir, item, content);
		} catch (Throwable throwable) {
		}
		return flag;
	}

	public final static DataStore createUnencrypted() {
		return new DataStore(null);
	}

	public final boolean delete(String dir, String item) {
		return store.delete(dir, item);
	}

	public final boolean write(String dir, String item, NodeLink link) {
		return writeBytes(dir, item, link.toBytes());
	}

	public final boolean read(String dir, String item, NodeLink link) {
		byte[] content = store.read(dir, item);
		if (cipher != null) {
			content = cipher.decrypt(content);
		}
		boolean result;
		// A null result from the store or the cipher gives false and leaves link untouched.
		if (content == null) {
			result = false;
		} else {
			link.parse(content);
			result = link.isValid();
		}
		return result;
	}
}
