package com.alibaba.intl.android.network.http.proxy;

import java.util.HashMap;

/**
 * Gives the parameters every call of an API carries (named by _HTTP_URL_DEFAULT).
 */
public interface InvokeDefaultParams {
    /**
     * @param isNeedEncoder whether the values are to be url-encoded
     */
    HashMap<String, String> getDefaultParamsValue(boolean isNeedEncoder);
}
