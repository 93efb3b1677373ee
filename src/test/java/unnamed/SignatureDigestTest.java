package unnamed;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SignatureDigestTest {

    @Test
    public void signatureIsUpperHexHmacSha1OfJoinedParts() {
        // RFC 2104 style vector: HMAC-SHA1("key", "The quick brown fox jumps over the lazy dog").
        String sign = StringUtils.toHexString(SignatureDigest.digest(
                new String[]{"The quick brown ", "fox jumps over the lazy dog"}, StringUtils.toBytes("key")));
        assertEquals("DE7C9B85B8B78AA6BC8A7A36F70A90701C9DB4D9", sign);
    }

    @Test
    public void emailCheck() {
        assertTrue(StringUtils.isEmail("buyer@example.com"));
        assertFalse(StringUtils.isEmail("buyer@example"));
        assertFalse(StringUtils.isEmail(""));
    }
}
