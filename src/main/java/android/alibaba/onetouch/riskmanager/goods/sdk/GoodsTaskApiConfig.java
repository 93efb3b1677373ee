/*
 * Holds the endpoint URLs for fetching and submitting a goods check mix template.
 * ApiGoodsMonitor's annotations and its worker's request building both read these constants.
 */
package android.alibaba.onetouch.riskmanager.goods.sdk;

public interface GoodsTaskApiConfig {
    public static final String _SUBMIT_GOODS_CHECK_MIX_TEMPLATE = "https://gateway.marketplace.example/openapi/param2/10/market.intl.mobile/submitGoodsCheckMixTemplate/74147";
    public static final String _GET_GOODS_CHECK_MIX_TEMPLATE = "https://gateway.marketplace.example/openapi/param2/10/market.intl.mobile/getGoodsCheckMixTemplate/74147";
}
