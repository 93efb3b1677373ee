/*
 * Keys for extras that pass values between screens through Intents and argument Bundles. The
 * sender and the receiver must use the same constant for a value to arrive.
 */
package com.alibaba.intl.android.apps.onetouch.partner.constants;

/**
 * Intent extra name
 */
public interface IntentExtrasNamesConstants {
    String _NAME_SUGGESTION_MAX_LENGTH = "_name_suggestion_max_length";
    String _DASHBOARD_PERIOD_TIME = "dashboardPeriodTime";
    /**
     * FragmentChildDashboard.newInstance stores the EmployeeItem parcelable under this key, and
     * its onCreate reads it back.
     */
    String _DASHBOARD_SUB_ACCOUNT = "dashboardSubAccount";
    String _DASHBOARD_ALI_ID = "dashboardAliId";
    String _DASHBOARD_CLIENT_LIST_NAME = "dashboardClientListName";
    String _DASHBOARD_CLIENT_LIST_TYPE = "dashboardClientListType";
    String _DASHBOARD_CUSTOM_LIST_CUSTID = "custId";
    String _DASHBOARD_CUSTOM_LIST_CLIENT_NAME = "clientName";

    String _NAME_TARGET_TAB = "_name_target_tab";
    String _NOTIFICATION_MESSAGE_GROUP = "messageGroup";
    String _NOTIFICATION_MESSAGE_GROUP_NAME = "messageGroupName";
}
