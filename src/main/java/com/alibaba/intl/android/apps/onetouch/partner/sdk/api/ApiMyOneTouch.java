/*
 * Declares two POST requests: a paged employee list returning EmployeeList and a single
 * MyInfoItem. Both send aliId and access_token and carry the shared default-parameter and
 * signature annotations.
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

import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.EmployeeList;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.MyInfoItem;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public interface ApiMyOneTouch {


    /**
     * Unlike the dashboard and home list calls, pageSize comes before startRow here. Both are
     * ints, so passing them in the other methods' order compiles and silently asks for the wrong
     * page.
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getOneTouchMyEmployee/YOUR_APP_KEY")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<EmployeeList> getEmployee(@_HTTP_PARAM("pageSize") int pageSize,
                                                  @_HTTP_PARAM("startRow") int startRow,
                                                  @_HTTP_PARAM("aliId") String aliId,
                                                  @_HTTP_PARAM("access_token") String access_token)
            throws InvokeException, ServerStatusException;

    /**
     * Takes only aliId and access_token and returns one MyInfoItem rather than a list, so there is
     * no paging.
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMotMyPage/YOUR_APP_KEY")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<MyInfoItem> getMyInfo(@_HTTP_PARAM("aliId") String aliId,
                                                  @_HTTP_PARAM("access_token") String access_token)
            throws InvokeException, ServerStatusException;





}
