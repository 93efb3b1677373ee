/*
 * Declares an empty interface in the api package, with no methods or constants.
 */
package android.alibaba.hermes.email.sdk.api;

public interface ApiAppUtil {
}
