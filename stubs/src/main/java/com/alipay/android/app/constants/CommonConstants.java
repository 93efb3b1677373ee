// Stand-in for the Alipay payment SDK's com.alipay.android.app.constants.CommonConstants.
package com.alipay.android.app.constants;

public class CommonConstants {
    /** The SDK's own preference file. */
    public static final String INIT_SDK_PREFERENCE_NAME = "alipay_sdk_preferences";
}
