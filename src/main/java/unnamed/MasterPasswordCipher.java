/*
 * Encrypts and decrypts strings with a key derived from a password; what encrypt returns is what
 * decrypt expects.
 */
package unnamed;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text under a master password: AES-128/CBC with a key taken from the SHA-256 of the
 * password, a random IV put before the cipher text, the whole in Base64. A null text stays null.
 */
public class MasterPasswordCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * AES block size; the IV fills the first 16 bytes of the decoded text.
     */
    private static final int IV_LENGTH = 16;

    private static SecretKeySpec keyOf(String password) throws Exception {
        // A null or empty password throws before any cipher work.
        if (password == null || password.length() == 0) {
            throw new IllegalArgumentException("empty master password");
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
        byte[] key = new byte[16];
        // Only the first 16 of the 32 digest bytes are kept, giving an AES-128 key; the same
        // password always yields the same key.
        System.arraycopy(digest, 0, key, 0, key.length);
        return new SecretKeySpec(key, "AES");
    }

    public static String encrypt(String password, String cleartext) throws Exception {
        if (cleartext == null) {
            return null;
        }
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV for each call makes two encryptions of the same text differ.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(password), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(cleartext.getBytes("UTF-8"));
        // The layout is IV then cipher text: a 5-byte text pads to 16 bytes, so 32 bytes in all,
        // 44 Base64 characters.
        byte[] result = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    public static String decrypt(String password, String encrypted) throws Exception {
        if (encrypted == null) {
            return null;
        }
        byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
        // Data no longer than one IV has no cipher text after it.
        if (data.length <= IV_LENGTH) {
            throw new IllegalArgumentException("not an encrypted text");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV is read back from the first 16 bytes and only the rest is deciphered.
        cipher.init(Cipher.DECRYPT_MODE, keyOf(password), new IvParameterSpec(data, 0, IV_LENGTH));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), "UTF-8");
    }
}
