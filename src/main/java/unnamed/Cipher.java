/*
 * Keeps an AES key and a transformation name, and builds a fresh JCE cipher for each encrypt or
 * decrypt call.
 */
package unnamed;

import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the bytes DataStore keeps (AES with a key made from the key text).
 */
public final class Cipher {
    private final SecretKeySpec key;
    private final String transform;

    Cipher(byte[] key, String transform) {
        this.key = new SecretKeySpec(key, "AES");
        this.transform = transform;
    }

    /**
     * Null input gives null. Any exception, such as an unknown transformation, an unusable key or
     * bad padding on decrypt, also gives null instead of throwing, so callers must check the
     * result.
     */
    private byte[] run(int mode, byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance(transform);
            c.init(mode, key);
            return c.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public final byte[] encrypt(byte[] data) {
        return run(javax.crypto.Cipher.ENCRYPT_MODE, data);
    }

    public final byte[] decrypt(byte[] data) {
        return run(javax.crypto.Cipher.DECRYPT_MODE, data);
    }
}
