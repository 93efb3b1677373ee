/*
 * Gathers the fixed values the messaging module shares: content-provider authorities, a preference
 * key, notification URIs, activity request codes, Intent extra keys and analytics page names, plus
 * one helper that reports whether the seller-app style is active. Every field of the nested
 * interfaces is implicitly public static final. The strings and ints are compile-time constants,
 * so a sender and a receiver stay in step only while both use the same constant. The Uri fields
 * are built once, when ContentUri is first initialized.
 */
package android.alibaba.hermes;

import android.alibaba.support.util.AppTypeHelper;
import android.net.Uri;

import pnf.this_.object.does.not.Exist;

/**
 * 常量集合
 *
 */
public class HermesConstants {

    /**
     * Asks AppTypeHelper on every call and caches nothing, so the answer is whatever that helper
     * reports at call time.
     */
    public static boolean isSellerAppStyle(){
        Exist.consume(Exist.isEnabled() ? 1 : 0);
        return AppTypeHelper.isSellerAppStyle() ;
    }

    /**
     * A content Uri resolves only if a provider is registered under exactly the same authority
     * string, so changing one of these values must be matched where that provider is declared.
     */
    public interface HermesSqlProviderAuthority{
        String _AUTHORITY_SOURCING = "com.alibaba.intl.android.apps.poseidon.openatm.provider" ;
        String _AUTHORITY_ONE_TOUCH = "com.alibaba.intl.android.apps.onetouch.partner.openatm.provider";
        String _AUTHORITY_SELLER = "com.alibaba.icbu.app.seller.openatm.provider";
    }

    /**
     * Saved preference values are looked up by this exact string, so renaming it means values
     * already stored under the old key are no longer found.
     */
    public interface HermesSharePerferenceKey {
        String _SP_MAIN_PAGE_SELECTED_TAB_ID = "current_tab_id" ;
    }

    /**
     * Used as change-notification channels: a sender calls ContentResolver.notifyChange on one,
     * and the ContentObservers registered on that Uri are told, as HermesMergerService does with
     * _URI_PUSH_MESSAGE_ENTRE.
     */
    public interface ContentUri {
        /**
         * 消息数变化
         */
        Uri _URI_MESSAGE_CHANGED = Uri.parse("content://message_change_observer");

        /**
         * 推送、本地消息数改变
         */
        Uri _URI_PUSH_MESSAGE = Uri.parse("content://push_message_observer");

        /**
         * HermesMergerService notifies this after every load attempt, successful or not, so
         * observers should reread getPushedMessageTraceEntrance and allow for null.
         */
        Uri _URI_PUSH_MESSAGE_ENTRE = Uri.parse("content://push_message_entre_observer");

        /**
         * 未读消息数同步插件监听
         */
        Uri _URI_PLUGIN_UNREAD_MESSAGE_COUNT_REQUEST = Uri.parse("content://plugin_unread_message_count_request_observer");
    }

    /**
     * Request codes for startActivityForResult, compared again in onActivityResult to tell which
     * launch returned. All values here are distinct and below 65536, the 16-bit limit
     * FragmentActivity puts on request codes, and a new code should keep both properties.
     */
    public interface RequestCodeConstants {

        /**
         * 选择相册
         */
        int _REQUEST_TAKE_LIBRARY = 7001;
        /**
         * 拍照
         */
        int _REQUEST_TAKE_CAMERA = 7002;
        /**
         * 预览图片
         */
        int _REQUEST_PRIVEW_IMAGE = 7003;


        int _REQUEST_SELECT_PRODUCT = 7004;
        int _REQUEST_SC_SELECT_PRODUCT = 7005;

        int _REQUEST_NAME_CARD = 7006;
        int _REQUEST_MY_FAVORITE = 7007;


        int _REQUEST_ASSURANCE_CARD = 7008;

        int _REQUEST_USER_ACTION_HISTORY_CARD =7009 ;

        /**
         * The numbering jumps from the 7000 block to 8001 and the 9000s; codes only need to be
         * unique, not contiguous.
         */
        int _REQUEST_MESSAGE_DETAIL = 8001 ;

        int _REQUEST_IMAGE_BROWSE = 9203;
        int _REQUEST_ATM_LOGIN = 9801 ;
        int _REQUEST_FREE_CALL = 9802;

        int _REQUEST_GLP = 9901;
        int _REQUEST_SEARCH_FROM_COMPANY_ALL_PRODUCT = 9923;
    }

    /**
     * Keys for Intent and Bundle extras. A value put under one of these keys is found only by a
     * reader using the identical, case-sensitive string.
     */
    public interface IntentExtraNameConstants {

        String _NAME_IMAGE_H = "_name_image_h";
        String _NAME_IMAGE_W = "_name_image_w";
        String _NAME_AUTO_EXT = "_auto_ext";
        String _NAME_IMAGE_RESULT = "_name_image_result";
        /**
         * 选择的图片大小上限
         */
        String _NAME_IMAGE_PICKED_MAX_SIZE = "_name_image_picked_max_size";
        /**
         * 被PICK的图片结果
         */
        String _NAME_IMAGE_PICKED = "_name_image_picked";
        /**
         * 预览最大像素
         */
        String _NAME_RREVIEW_MAX_PIXELS = "_name_prev_max_pixel";
        /**
         * 预览图片
         */
        String _NAME_PREVIEW_IMAGE = "_name_prev_image";
        /**
         * 预置消息
         */
        String _NAME_DEFAULT_MESSAGE = "_default_msg";
        String _NAME_HOOK_MESSAGE = "_hook_msg";
        String _NAME_EXT_MESSAGE = "_ext_msg";

        String _NAME_FROM_PAGE = "_from_page";

        /**
         * companyId
         */
        String _NAME_COMPANY_ID = "_company_id";
        /**
         * proudctId
         */
        String _NAME_PRODUCT_ID = "_product_id";
        /**
         * 目标ID
         */
        String _NAME_TARGET_ID = "_target_id";
        /**
         * targetName
         */
        String _NAME_TARGET_NAME = "_target_name";
        /**
         * target的类型
         */
        String _NAME_TARGET_TYPE = "_target_type";
        String _NAME_MEMBER_ID = "_member_id";
        /**
         * 当前登录的accountId
         */
        String _NAME_SELF_ID = "_self_id";
        String _NAME_SEND_TARGET_ID = "_send_target_id";
        /**
         * loginId
         */
        String _NAME_LOGIN_ID = "_name_login_id";
        /**
         * 来自setting页面的判读
         */
        String _NAME_FROM_SETTING = "_name_from_setting";
        String _NAME_BUSINESS_CARD_SEND = "_name_business_card_send";
        String _NAME_BUSINESS_CARD_SEND_VER = "_name_business_card_send_ver";
        /**
         * productImage
         */
        String _NAME_PRODUCT_IMAGE = "_product_image";
        String _NAME_RFQ_NAME = "_name_rfq_name";
        /**
         * 询价单的详情
         */
        String _NAME_RFQ_CONTENT = "_name_rfq_content";
        String _NAME_RFQ_QUOTATION_ID = "_name_rfq_quotation_id";
        String _NAME_FROM_UPDATE_CODE = "_name_from_update_code";
        String _NAME_FROM_UPDATE_NUMBER = "_name_from_update_number";
        String _NAME_FROM_UPDATE_COUNTRYABBR = "_name_from_update_countryAbbr";
        String _NAME_FROM_COMPARE = "_name_from_compare";
        String _NAME_FROM_UPDATE_NAME = "_name_from_update";

        String _NAME_DISPLAY_NAME = "_display_name";

        /**
         * The called and caller sides of a free call use separate keys for number, country code
         * and country abbreviation, so reading one side never picks up the other side's values.
         */
        String _NAME_FREE_FROM_CHAT = "_name_free_call_from_chat";

        String _NAME_FREE_CALLED_CALLED_MEMBERSEQ = "_name_free_call_called_memberseq";

        String _NAME_FREE_CALLED_FIRSTNAME = "_name_free_call_called_firstname";

        String _NAME_FREE_CALLED_LASTNAME = "_name_free_call_called_lastname";

        String _NAME_FREE_CALLED_COUNTRYABBR = "_name_free_call_called_countryAbbr";

        String _NAME_FREE_CALLED_COUNTRYCODE = "_name_free_call_called_countrycode";

        String _NAME_FREE_CALLED_NUMBER = "_name_free_call_called_number";

        String _NAME_FREE_CALLER_COUNTRYABBR = "_name_free_call_caller_countryAbbr";

        String _NAME_FREE_CALLER_COUNTRYCODE = "_name_free_call_caller_countrycode";

        String _NAME_FREE_CALLER_NUMBER = "_name_free_call_caller_number";

        String _NAME_FREE_CALLED_PORTRAITPATH = "_name_free_call_called_portraitpath";

        String _NAME_FREE_CALLED_LOGINID = "_name_free_call_called_loginid";

        /**
         * Values follow no single pattern: _NAME_RFQ_NAME is "_name_rfq_name", _NAME_COMPANY_ID is
         * "_company_id" and this key has no underscore at all, so refer to the constant rather
         * than deriving the string from its name.
         */
        String _NAME_ALGORITHM_ID = "algorithm_id";

        String _NAME_SUBJECT = "_name_subject";

        String _NAME_HAS_SUBJECT = "_name_has_subject";

        String _NAME_FIRST_KEYWORD = "_first_keyword";


        String _NAME_FEEDBACK_ID = "_name_feedback_id";

        String _NAME_FEEDBACK_MESSAGE_FORM = "_name_feedback_message_form";

        String _NAME_FEEDBACK_MESSAGE_FORM_LIST = "_name_feedback_message_form_list";

        String _NAME_ENCRY_FEEDBACK_ID = "_name_encry_feedback_id";

        String _NAME_MOBILE_ENCRY_FEEDBACK_ID = "_mobile_encry_feedback_id";

        /**
         * 电话号码前缀
         */
        String _NAME_PHONE_CODE = "_name_phone_code";

        /**
         * 电话multi 回拨
         */
        String _NAME_PHONE_CALLBACK = "_name_phone_callback";

        /**
         * The _NAME_PHONE_* keys form their own group; none of their strings equals a _NAME_FREE_*
         * string, so data put under one group cannot be read with the other group's keys.
         */
        String _NAME_PHONE_NUMBER = "_name_phone_number";
        String _NAME_PHONE_CALLED_FIRSTNAME = "_name_phone_number_called_firstname";
        String _NAME_PHONE_CALLED_LASTNAME = "_name_phone_number_called_lastname";
        String _NAME_PHONE_CALLED_COUNTRYCODE = "_name_phone_called_number";
        String _NAME_PHONE_CALLED_COUNTRYABBR = "_name_phone_number_called_countryabbr";
        String _NAME_PHONE_CALLED_MEMBERSEQ = "_name_phone_number_called_memberseq";
        String _NAME_PHONE_CALLED_PORTRAITPATH = "_name_phone_number_called_portraitpath";
        String _NAME_PHONE_CALLED_LOGINID = "_name_phone_number_called_loginid";
        String _NAME_PHONE_CALLER_NUMBER = "_name_phone_caller_number";


        String _NAME_PHONE_FROM = "_name_phone_update";

        String _NAME_FEEBACK_STATUS = "_name_feedback_status";


        /**
         * Plain, encrypted and mobile-encrypted trade ids get three keys, as the feedback ids do,
         * so all three can travel in one Intent without overwriting each other.
         */
        String _NAME_TRADE_ID = "_trade_id";

        String _NAME_ENCRY_TRADE_ID = "_name_encry_trade_id";


        String _NAME_MOBILE_ENCRY_TRADE_ID = "_mobile_encry_trade_id";
        String _NAME_KNOCK_ID = "_name_knock_id";
        String _NAME_FEEDBACK_ASSIGN_SUB_ACCOUNT_INFO =
                "_name_feedback_assign_sub_account_info";

        String _NAME_PRIVACY_CONTENT_INFO = "_name_privacy_content_info";

        String _NAME_PRIVACY_CONTENT_STATUS = "_name_privacy_content_status";

        /**
         * 群组人数
         */
        String _NAME_GROUP_MEMBER_COUNT = "_name_group_member_count";

        String _NAME_FAVORITE_TYPE = "_name_favorite_type";
        String _NAME_MESSAGE_ID = "_name_message_id";

        String _NAME_MESSAGE_INFO = "_message_info";

        String _NAME_TARGET_MESSAGE_ID = "_name_target_message_id";

        /**
         * Message Type
         */
        String _NAME_MESSAGE_TYPE = "_name_message_type";

        String _NAME_TYPE_CARD = "_name_type_card" ;

        String _NAME_IM_CONTACT_P = "_im_user_p";


        String _NAME_ACCOUNT_ID = "_account_id";

        String _NAME_ACTIVITY_ID = "activity_id";

        String _NAME_ACTION_PARAM = "_name_action_param" ;

        /**
         * This value alone is upper-case; because keys are case-sensitive, "_name_card_content"
         * would not find it.
         */
        String _NAME_CARD_CONTENT = "_NAME_CARD_CONTENT";

        /**
         * These keys have no prefix, so they share their names with any other extras stored under
         * the same bare strings.
         */
        String _NAME_ORDER_ID="orderId";

        String _NAME_SCENERY_ID = "scenery_id";

        String PRODUCT_ID_KEY = "productId" ;
        String PRODUCT_INFO_KEY = "productInfo" ;

    }

    /**
     * Page names reported to analytics. Chat list, contacts, tag, contacts search and business
     * card each have a paired route id (Z01, Z02, Z03, Z05, Z08). MessengerHome, Plugin and
     * Allnotifications have none here.
     */
    public interface AnalyticsInfoConstants {

        String _PAGE_MESSENGER = "MessengerHome";

        String _PAGE_MESSENGER_CHAT_LIST = "Messengerchatlist";

        String _PAGE_MESSAGER_CHST_LIST_ROUTE_ID = "Z01";

        String _PAGE_MESSENGER_CONTACTS = "Contacts";

        String _PAGE_MESSAGER_CONTACTS_ROUTE_ID = "Z02";

        String _PAGE_MESSENGER_CONTACTS_SEARCH = "Search";

        String _PAGE_MESSAGER_CONTACTS_SEARCH_ROUTE_ID = "Z05";

        String _PAGE_MESSENGER_TAG = "Tag";

        String _PAGE_MESSAGER_TAG_ROUTE_ID = "Z03";

        String _PAGE_MESSENGER_PLUGIN = "Plugin";

        String _PAGE_ALL_NOTIFICATIONS = "Allnotifications";

        String _PAGE_MESSAGER_BUSINESS_CARD = "Businesscard";

        String _PAGE_MESSAGER_BUSINESS_CARD_ROUTE_ID = "Z08";


    }
}
