/*
 * Central list of gateway endpoint URLs for the intl.mobile open API, one per remote method, each
 * shaped as param2/<version>/intl.mobile/<method>/APP_KEY. They are compile-time String constants,
 * which is what lets ApiAppInit place them directly in its annotation attributes.
 */
package android.alibaba.support.base.service;

public class ScApiConfig {
    /**
     * The two country-name lookups use plain http, while the other endpoints here use https.
     */
    public final static String _APP_DEFAULT_COUNTRY = "http://gateway.example/openapi/param2/10/intl.mobile/getFullCountryNameByInputCountryName/APP_KEY";
    public final static String _APP_LOCATED_COUNTRY = "http://gateway.example/openapi/param2/10/intl.mobile/getFullCountryNameByLongitudeAndLatitude/APP_KEY";

    /**
     * Startup info is the only endpoint under path version 11; the rest sit under 10.
     */
    public final static String _GET_APP_DYNAMIC_CONFIG = "https://gateway.example/openapi/param2/11/intl.mobile/getAppStartUpInfo/APP_KEY";
    public final static String _GET_ANDROID_PATCH_BY_VERSIONCODE = "https://gateway.example/openapi/param2/10/intl.mobile/getAndroidPatchByVersionCode/APP_KEY";

    public final static String _APP_LOOK_UP_HOST = "https://gateway.example/openapi/param2/10/intl.mobile/lookUpHost/APP_KEY";

    public final static String _APP_BUCKET_ABTEST_CONFIG = "https://gateway.example/openapi/param2/10/intl.mobile/getBucketTestResult/APP_KEY";

    public final static String _APP_COLLECT_APP_INFO = "https://gateway.example/openapi/param2/10/intl.mobile/collectAppInfo/APP_KEY";
    public final static String _APP_DYNAMIC_CERTIFICATE = "https://gateway.example/openapi/param2/10/intl.mobile/getClientCredentials/APP_KEY";

    public final static String _APP_VERSION_UPDATE_CHECK = "https://gateway.example/openapi/param2/10/intl.mobile/getAppUpateInfo/APP_KEY";
}
