package unnamed;

/**
 * Encrypts a text under a key read from secure storage, the way MasterPasswordCipher does.
 */
public class CipherUtil {

    public static String encrypt(String key, String cleartext) throws Exception {
        return MasterPasswordCipher.encrypt(key, cleartext);
    }
}
