package android.nirvana.core.cache.name;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names a cache file by the MD5 of its key: 32 lowercase hex digits, a name the disk caches
 * accept ({@link FileNameGenerator.Validator}) whatever the key holds.
 */
public class MD5Generator implements FileNameGenerator {

    @Override
    public String generate(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md5 = digest.digest(String.valueOf(key).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(md5.length * 2);
            for (byte b : md5) {
                int v = b & 0xFF;
                if (v < 16) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
