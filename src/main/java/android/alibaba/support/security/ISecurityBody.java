package android.alibaba.support.security;

/**
 * The device's security token for a request.
 */
public interface ISecurityBody {
    String getSecurityBody(long timestamp, String accessToken);
}
