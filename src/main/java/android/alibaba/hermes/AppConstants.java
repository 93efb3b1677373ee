/*
 * Collects string constants: keys whose names point to notification, alert, history and
 * do-not-disturb settings, plus a nested group of intent extra names. Interface fields are
 * implicitly public, static and final, so any class can read them directly or by implementing the
 * interface.
 */
package android.alibaba.hermes;

public interface AppConstants {
    String _APP_CONFIG_NOTIFICATION_MARKET = "_config_notification_market";
    String _APP_CONFIG_NOTIFICATION_PROMOTION = "_config_notification_promotion";
    String _APP_CONFIG_NOTIFICATION_OPERATION = "_config_notification_operation";
    String _APP_CONFIG_NOTIFICATION_QUOTATION = "_config_notification_quotation";
    /**
     * This value is a prefix of every other notification key above, so only exact matching tells
     * them apart.
     */
    String _APP_CONFIG_NOTIFICATION_FEEDBACK = "_config_notification";

    String _APP_CONFIG_NOTIFICATION_QUO_REPLY = "_config_notification_quo_reply";

    String _APP_CONFIG_NOTIFICATION_WIDGET = "_config_notification_widget";
    String _APP_CONFIG_NOTIFICATION_WHOLESALE_ORDER = "_config_notification_wholesale_order";
    String _APP_CONFIG_NOTIFICATION_MANAGE_ORDER = "_config_notification_manage_order";
    String _APP_CONFIG_NOTIFICATION_ATM = "_config_notification_atm";

    String _APP_CONFIG_ONLINE_ALERT = "_config_online_alert";
    String _APP_CONFIG_SYSTEM_NOTIFICATION = "_config_system_notification";

    String _APP_CONFIG_VIBRATE_ALERT = "_config_vibrate_alert";
    String _APP_CONFIG_SOUND_ALERT = "_config_sound_alert";

    String _APP_CONFIG_ATM_VIEW_HISTORY = "_config_atm_view_history";
    String _APP_CONFIG_LEFT_TIME = "_config_left_time";


    /**
     * disturb alert item for time
     */

    String _APP_CONFIG_DISTURB_ALERT = "_config_donotdisturb_alert";
    /**
     * The do-not-disturb window is described by four separate keys, hour and minute for its start
     * and for its end, not by one combined time.
     */
    String _APP_CONFIG_DISTURB_FROM_TIME_H = "_config_disturb_from_time_h";
    String _APP_CONFIG_DISTURB_FROM_TIME_M = "_config_disturb_from_time_m";
    String _APP_CONFIG_DISTURB_TO_TIME_H = "_config_disturb_to_time_h";
    String _APP_CONFIG_DISTURB_TO_TIME_M = "_config_disturb_to_time_m";


    /**
     * A nested interface is implicitly static, so these names are read as
     * AppConstants.IntentExtrasNamesConstants without any instance.
     */
    public interface IntentExtrasNamesConstants {
        String _NAME_TARGET_ID = "_name_target_id";
        String _NAME_MESSAGE_ID = "_message_id";
        String _NAME_STATE = "_name_state";
        String _NAME_FROM = "_name_from";
        String _NAME_MESSAGE_INFO = "_message_info";
        String _NAME_COMPANY_ID_SEARCH_COMPANY_PRODUCT = "_name_company_id_search_company_product";
        String _NAME_PAGE_TRACK_INFO = "_name_page_track_info";
        String _NAME_ID = "_name_id";
    }
}
