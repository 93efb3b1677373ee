/*
 * Integer status codes with a lookup, getStatusCodeString, that maps each listed code to its
 * constant's name. The numbering has gaps: 1, 9, 11 and 12 have no constant. Those and any other
 * unlisted value go to a generic message that carries the number.
 */
package unnamed;

import android.support.annotation.NonNull;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int SUCCESS_CACHE = -1;
    @Deprecated
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    @Deprecated
    public static final int SERVICE_DISABLED = 3;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int INVALID_ACCOUNT = 5;
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int NETWORK_ERROR = 7;
    public static final int INTERNAL_ERROR = 8;
    public static final int DEVELOPER_ERROR = 10;
    public static final int ERROR = 13;
    public static final int INTERRUPTED = 14;
    public static final int TIMEOUT = 15;
    public static final int CANCELED = 16;
    public static final int API_NOT_CONNECTED = 17;
    public static final int DEAD_CLIENT = 18;

    /**
     * Never returns null, because every branch, including default, assigns statusString before the
     * single return.
     */
    @NonNull
    public static String getStatusCodeString(int statusCode) {
        String statusString;
        // Cases are ordered by name, not by number. A new code needs its own case here, or it is
        // reported as unknown.
        switch (statusCode) {
            case CANCELED:
                statusString = "CANCELED";
                break;
            case DEAD_CLIENT:
                statusString = "DEAD_CLIENT";
                break;
            case DEVELOPER_ERROR:
                statusString = "DEVELOPER_ERROR";
                break;
            case ERROR:
                statusString = "ERROR";
                break;
            case INTERNAL_ERROR:
                statusString = "INTERNAL_ERROR";
                break;
            case INTERRUPTED:
                statusString = "INTERRUPTED";
                break;
            case INVALID_ACCOUNT:
                statusString = "INVALID_ACCOUNT";
                break;
            case API_NOT_CONNECTED:
                statusString = "API_NOT_CONNECTED";
                break;
            case NETWORK_ERROR:
                statusString = "NETWORK_ERROR";
                break;
            case RESOLUTION_REQUIRED:
                statusString = "RESOLUTION_REQUIRED";
                break;
            case SERVICE_DISABLED:
                statusString = "SERVICE_DISABLED";
                break;
            case SERVICE_VERSION_UPDATE_REQUIRED:
                statusString = "SERVICE_VERSION_UPDATE_REQUIRED";
                break;
            case SIGN_IN_REQUIRED:
                statusString = "SIGN_IN_REQUIRED";
                break;
            case SUCCESS:
                statusString = "SUCCESS";
                break;
            // SUCCESS_CACHE is -1, and a negative case label matches like any other int value.
            case SUCCESS_CACHE:
                statusString = "SUCCESS_CACHE";
                break;
            case TIMEOUT:
                statusString = "TIMEOUT";
                break;
            default:
                // For example, code 9 yields "unknown status code: 9". The capacity of 32 fits the
                // 21-character prefix plus the longest int text, 11 characters for -2147483648.
                statusString = new StringBuilder(32).append("unknown status code: ").append(statusCode).toString();
                break;
        }
        return statusString;
    }
}
