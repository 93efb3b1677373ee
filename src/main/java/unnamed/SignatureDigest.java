package unnamed;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 of the parts joined in order, keyed with the app secret: the open API request
 * signature.
 */
public class SignatureDigest {

    private static final String ALGORITHM = "HmacSHA1";

    public static byte[] digest(String[] datas, byte[] key) {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(key, ALGORITHM));
            Charset utf8 = Charset.forName("UTF-8");
            for (String data : datas) {
                if (data != null) {
                    mac.update(data.getBytes(utf8));
                }
            }
            return mac.doFinal();
        } catch (Exception e) {
            throw new IllegalStateException("signature failed", e);
        }
    }
}
