package android.alibaba.support.security;

/**
 * Signs API request text with the secret of an app key.
 */
public interface IApiSignature {
    String secureSignature(String appKey, String input);
}
