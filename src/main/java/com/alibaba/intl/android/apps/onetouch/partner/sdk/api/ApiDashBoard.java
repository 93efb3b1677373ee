/*
 * Declares the dashboard requests as annotated interface methods: one summary call returning
 * DashboardData, and two paged list calls returning CustomerList and ClientList. On every method
 * the annotations give the gateway URL, mark the request as POST, and name OceanApiDefaultParams
 * and OceanApiSignature as the classes for default parameters and signing. The string inside each
 * @_HTTP_PARAM, not the Java parameter name, is the key sent to the server. Every call sends the
 * caller's access_token along with periodCode and aliId. Failures surface as InvokeException or
 * ServerStatusException.
 */
package com.alibaba.intl.android.apps.onetouch.partner.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.ClientList;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.CustomerList;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.DashboardData;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * The two list methods take their keys in different orders: getCustomerList expects startRow,
 * pageSize, custId, type, while getClientList expects type, startRow, pageSize. type and custId
 * are both Strings, and startRow and pageSize are both ints. Swapping either pair at a call site
 * still compiles and quietly sends the values under the wrong keys. Match arguments to the
 * annotation names when calling these methods or reordering their parameters.
 */
public interface ApiDashBoard {


    /**
     * 驾驶舱  api 11
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/getOneTouchDashboard/YOUR_APP_KEY")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<DashboardData> getDashBoard(@_HTTP_PARAM("periodCode") String periodCode,
                                                    @_HTTP_PARAM("aliId") String aliId,
                                                    @_HTTP_PARAM("access_token") String access_token)
            throws InvokeException, ServerStatusException;

    /**
     * 驾驶舱 api 10
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getOneTouchDashboardClientOrderList/YOUR_APP_KEY")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<CustomerList> getCustomerList(@_HTTP_PARAM("periodCode") String periodCode,
                                                      @_HTTP_PARAM("aliId") String aliId,
                                                      @_HTTP_PARAM("startRow") int startRow,
                                                      @_HTTP_PARAM("pageSize") int pageSize,
                                                      @_HTTP_PARAM("custId") String custId,
                                                      @_HTTP_PARAM("type") String type,
                                                      @_HTTP_PARAM("access_token") String access_token)
            throws InvokeException, ServerStatusException;

    /**
     * 驾驶舱 api 10
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getOneTouchDashboardClientList/YOUR_APP_KEY")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<ClientList> getClientList(@_HTTP_PARAM("periodCode") String periodCode,
                                                  @_HTTP_PARAM("aliId") String aliId,
                                                  @_HTTP_PARAM("type") String type,
                                                  @_HTTP_PARAM("startRow") int startRow,
                                                  @_HTTP_PARAM("pageSize") int pageSize,
                                                  @_HTTP_PARAM("access_token") String access_token)
            throws InvokeException, ServerStatusException;






}
