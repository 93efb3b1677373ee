/*
 * Groups the member module's shared string, URI and integer constants into nested interfaces by
 * use. These cover intent extra keys, sign-in and sign-out URIs, activity request codes, analytics
 * page names and shared preference keys. Every field in an interface is implicitly public, static
 * and final, so implementing classes can refer to them without qualification.
 */
package android.alibaba.member;

import android.net.Uri;

public interface AliSourcingMemberConstants {

    /**
     * Keys under which extras are put into and read back from intents, so sender and receiver must
     * use the same constant.
     */
    interface IntentExtrasNamesConstants {
        public static final String _NAME_CODE = "codeKey";

        public static final String _NAME_ACCOUNT = "_name_account";
        public static final String _NAME_SIGN_IN_TARGET = "_name_sign_in_target";
        public static final String _NAME_SIGN_IN_TARGET_URL = "_name_sign_in_target_url";
        public static final String _NAME_SIGN_IN_TARGET_PAGE = "_name_sign_in_target_page";
        public static final String _NAME_SIGN_IN_TARGET_SCHEME = "_name_sign_in_target_scheme";
        public static final String _NAME_SIGN_IN_TARGET_LABEL = "_name_sign_in_target_label";


        public static final String _NAME_REGISTER_COUNTRY_DATA = "_name_register_country_data";
        public static final String _NAME_REGISTER_ACCOUNT_RESULT = "_name_register_account_result";
    }

    /**
     * member sign in / sign out uris.
     */
    public static interface AppUris {
        /**
         * Both URIs are built once, when the interface is initialised, from fixed content-scheme
         * strings.
         */
        public static final Uri _URI_MEMBER_SIGN_IN = Uri.parse("content://uri_member_sign_in");
        public static final Uri _URI_MEMBER_SIGN_OUT = Uri.parse("content://uri_member_sign_out");
    }

    /**
     * The two codes are distinct, so an activity result handler can tell the country list result
     * from the register form result.
     */
    public interface RequestCodeConstants {
        public static final int _REQUEST_CODE_COUNTRY_LIST = 1992;
        public static final int _REQUEST_REGSITER_FORM = 1024;
    }

    /**
     * Ends with "email=", so callers append the email address to form the full link.
     */
    public static final String _LINK_FORGOT_PASSWORD = "http://accounts.alibaba.com/user/company/forget_password_input_email.htm?email=";

    public interface MemberAnalyticsPageInfoConstants {
        public static final String _PAGE_MY_QR = "My_QRCode";
        public static final String _PAGE_AUTO_SIGN_IN = "QRCode_Signin";
    }

    /**
     * Keys into shared preferences; renaming one orphans the value already stored under the old
     * key.
     */
    public interface SharedPreferenceKeyContants {
        public static final String _SEND_JOIN_IN_SMS_TIME_STAMP = "_send_join_in_sms_time_stamp";
        public static final String _COUNTRY_NAME = "_country_name";
        public static final String _COUNTRY_CODE = "_country_code";
    }
}
