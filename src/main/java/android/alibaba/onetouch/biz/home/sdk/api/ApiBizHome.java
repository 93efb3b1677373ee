/*
 * Declares the home page data request as an annotated interface. The annotations mark it as a POST
 * to the BizHomeApiConfig endpoint, with default parameters from OceanApiDefaultParams and a
 * signature from OceanApiSignature. The caller's token is sent as the access_token parameter, and
 * the response body is typed as BizHomeData.
 */
package android.alibaba.onetouch.biz.home.sdk.api;

import android.alibaba.onetouch.biz.home.sdk.BizHomeApiConfig;
import android.alibaba.onetouch.biz.home.sdk.pojo.BizHomeData;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * Callers get an implementation through ServiceCache, as BizBizHome and ApiBizHome_ApiWorker do.
 */
public interface ApiBizHome {
    /**
     * 返回data为json格式，
     * 具体见{@link android.alibaba.onetouch.biz.home.sdk.pojo.BizHomeData}.
     */
    @_HTTP_POST
    @_HTTP_URL(url = BizHomeApiConfig._BIZ_HOME)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<BizHomeData> getBizHomeData(
            @_HTTP_PARAM("access_token") String accessToken) throws InvokeException, ServerStatusException;

}
