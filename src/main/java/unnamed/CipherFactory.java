package unnamed;

import java.security.MessageDigest;

public final class CipherFactory {
    public static final int DEFAULT_TYPE = 0;

    private CipherFactory() {
    }

    /** No key, no cipher: the caller then keeps its bytes plain. */
    public static Cipher create(String key, int type) {
        if (key == null) {
            return null;
        }
        try {
            byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            return new Cipher(k, "AES/ECB/PKCS5Padding");
        } catch (Exception e) {
            return null;
        }
    }
}
