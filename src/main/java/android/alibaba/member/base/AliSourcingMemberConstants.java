/*
 * Groups the member module's shared constants into nested interfaces by use: a forgot-password
 * address prefix, SharedPreferences keys, activity request codes, Intent extra names, sign-in and
 * sign-out Uris, and analytics page names. Fields in an interface are implicitly public, static
 * and final, so the strings and ints are compile-time constants, while the two Uris are built by
 * Uri.parse when AppUris is initialized. The password prefix ends with an empty email query
 * parameter, so callers append the address directly after it.
 */
package android.alibaba.member.base;

import android.net.Uri;

public interface AliSourcingMemberConstants {

    ///////////////////////////////////////////////////////////////
    //Reset password begins
    ///////////////////////////////////////////////////////////////
    public static final String _LINK_FORGOT_PASSWORD = "https://accounts.alibaba.com/user/company/forget_password_input_email.htm?email=";
    ///////////////////////////////////////////////////////////////
    //Reset password ends
    ///////////////////////////////////////////////////////////////


    ///////////////////////////////////////////////////////////////
    //SharedPreferences key begins
    ///////////////////////////////////////////////////////////////

    public static interface SharedPreferenceKeyContants {

        /**
         * last send sms join in time stamp
         */
        public static final String _SEND_JOIN_IN_SMS_TIME_STAMP = "_send_join_in_sms_time_stamp";

        /**
         * Preference keys are the stored names; renaming one leaves values saved under the old
         * name unread.
         */
        public static final String _COUNTRY_CODE = "_country_code";

        public static final String _COUNTRY_NAME = "_country_name";

        /**
         * Is auto login from smart lock ?
         */
        public static final String _IS_LOGIN_FROM_SMART_LOCK = "_is_login_from_smart_lock";
    }

    ///////////////////////////////////////////////////////////////
    //SharedPreferences key ends
    ///////////////////////////////////////////////////////////////


    ///////////////////////////////////////////////////////////////
    //Request / Result code begins
    ///////////////////////////////////////////////////////////////

    public static interface RequestCodeConstants{

        /**
         * Request codes tell results apart in onActivityResult, so they must stay distinct: 701,
         * 1992 and 0x400 (1024) are. They must also fit in 16 bits to pass through the support
         * library's FragmentActivity.
         */
        public static final int REQUEST_CODE_LOGIN = 701;

        public static final int _REQUEST_CODE_COUNTRY_LIST = 1992;

        /**
         * request code registe fill in form
         */
        public static final int _REQUEST_REGSITER_FORM = 0x400;

    }

    ///////////////////////////////////////////////////////////////
    //Request / Result code ends
    ///////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////
    //Intent / Bundle name begins
    ///////////////////////////////////////////////////////////////

    interface IntentExtrasNamesConstants{

        /**
         * This nested interface has no public modifier, yet as a member of an interface it is
         * implicitly public and static.
         */
        public static final String _NAME_CODE = "codeKey";

        /**
         * mail/mobile login account
         */
        public static final String _NAME_ACCOUNT = "_name_account";

        /**
         * sign in target type
         */
        public static final String _NAME_SIGN_IN_TARGET = "_name_sign_in_target";


        /**
         * sign in target page
         */
        public static final String _NAME_SIGN_IN_TARGET_PAGE = "_name_sign_in_target_page";

        /**
         * Like the other extras here, these are key names only; sender and receiver must both use
         * the constant for the value to be found.
         */
        public static final String _NAME_SIGN_IN_TARGET_SCHEME = "_name_sign_in_target_scheme";

        public static final String _NAME_SIGN_IN_TARGET_URL = "_name_sign_in_target_url";

        public static final String _NAME_SIGN_IN_TARGET_LABEL ="_name_sign_in_target_label";

        public static final String _NAME_SIGN_IN_NEED_SMARTLOCK_RECORD = "_name_sign_in_need_smartlock_record";

        /**
         * Result : register account result
         */
        public static final String _NAME_REGISTER_ACCOUNT_RESULT = "_name_register_account_result";

        /**
         * register country data
         */
        public static final String _NAME_REGISTER_COUNTRY_DATA = "_name_register_country_data";
    }

    ///////////////////////////////////////////////////////////////
    //Intent / Bundle name ends
    ///////////////////////////////////////////////////////////////

    public static interface AppUris{
        /**
         * Parsed once at class initialization; both use the content scheme with an authority and
         * no path.
         */
        public static final Uri _URI_MEMBER_SIGN_IN = Uri.parse("content://uri_member_sign_in");
        public static final Uri _URI_MEMBER_SIGN_OUT = Uri.parse("content://uri_member_sign_out");
    }

    ///////////////////////////////////////////////////////////////
    //Analytics constants begins
    ///////////////////////////////////////////////////////////////

    public static interface MemberAnalyticsPageInfoConstants{
        public static final String _PAGE_MY_QR = "My_QRCode";

        public static final String _PAGE_AUTO_SIGN_IN = "QRCode_Signin";
    }

    ///////////////////////////////////////////////////////////////
    //Analytics constants ends
    ///////////////////////////////////////////////////////////////
}
