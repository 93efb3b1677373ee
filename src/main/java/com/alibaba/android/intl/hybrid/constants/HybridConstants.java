/*
 * String keys used as Intent extra names when hybrid page settings are passed between screens,
 * such as URL, title, user agent, animation and menu flags. Changing a value changes the key
 * written to the Intent, so senders and readers must agree on it.
 */
package com.alibaba.android.intl.hybrid.constants;

public interface HybridConstants {
    public static final String INTENT_EXTRA_ENABLE_ANIMATION = "_extra_enable_animation";
    public static final String INTENT_EXTRA_DATA = "_extra_data";
    /**
     * Unlike most keys here, "from" and "title" have no underscore prefix.
     */
    public static final String INTENT_EXTRA_FROM = "from";
    public static final String INTENT_EXTRA_URL = "_extra_url";
    public static final String INTENT_EXTRA_TITLE = "title";
    public static final String INTENT_EXTRA_PAGE_INFO = "_extra_page_info";
    public static final String INTENT_EXTRA_UA = "_extra_ua_info";
    public static final String INTENT_EXTRA_BACK_FINISH = "_extra_back_finish";
    public static final String INTENT_EXTRA_DISABLE_EXT_PARAMS = "_extra_disable_ext_params";
    public static final String INTENT_EXTRA_MENU_FLAG = "_extra_menu_flag";
    public static final String INTENT_EXTRA_NO_NEED_FILTER = "_extra_no_need_filter";
}
