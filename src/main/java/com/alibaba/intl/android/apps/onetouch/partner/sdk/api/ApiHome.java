/*
 * Declares the home-screen requests: home page data, an unread count, paged notice and message
 * lists, and two calls that mark items read. Every method carries the same POST, default-parameter
 * and signature annotations as the other API interfaces, with its own gateway URL, and always
 * sends access_token. The notice calls are keyed by aliId. getNotificationList and
 * readOneTouchMessage instead both send a messageGroup key.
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

import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.HomeData;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.NoticeList;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.NoticeRead;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.NotificationList;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.UnReadCount;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public interface ApiHome {



    /**
     * Only the access token is sent; no account id or period is passed for the home page.
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/getOneTouchHomePage/YOUR_APP_KEY")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<HomeData> getHomeInfo(@_HTTP_PARAM("access_token") String access_token)
            throws InvokeException, ServerStatusException;

    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getOneTouchUnreadCount/YOUR_APP_KEY")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<UnReadCount> getHomeUnreadCount(@_HTTP_PARAM("access_token") String access_token)
            throws InvokeException, ServerStatusException;

    /**
     * Pages with startRow and pageSize after access_token and aliId; the two ints sit next to each
     * other, so a swapped call compiles unnoticed.
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getOneTouchNoticeList/YOUR_APP_KEY")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<NoticeList> getNoticeList(@_HTTP_PARAM("access_token") String access_token,
                                                  @_HTTP_PARAM("aliId") String aliId,
                                                  @_HTTP_PARAM("startRow") int startRow,
                                                  @_HTTP_PARAM("pageSize") int pageSize)
            throws InvokeException, ServerStatusException;

    /**
     * The Java signature is identical to getNoticeList, but the second String is sent as
     * messageGroup rather than aliId. The two methods are therefore not interchangeable, even
     * though a call to either compiles with the same arguments.
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getOneTouchMessageList/YOUR_APP_KEY")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<NotificationList> getNotificationList(@_HTTP_PARAM("access_token") String access_token,
                                                              @_HTTP_PARAM("messageGroup") String messageGroup,
                                                              @_HTTP_PARAM("startRow") int startRow,
                                                              @_HTTP_PARAM("pageSize") int pageSize)
            throws InvokeException, ServerStatusException;

    /**
     * All notice ids travel in the single String key idList, so marking several notices read is
     * one request; the result comes back as NoticeRead.
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/oneTouchNoticeRead/YOUR_APP_KEY")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<NoticeRead> markNoticeRead(@_HTTP_PARAM("access_token") String access_token,
                                                   @_HTTP_PARAM("aliId") String aliId,
                                                   @_HTTP_PARAM("idList") String idList)
            throws InvokeException, ServerStatusException;

    /**
     * Marks one message using messageId, messageType and messageGroup, three Strings in a row
     * whose order must follow the annotations. The server answer is wrapped as
     * OceanServerResponse<Boolean>.
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/readOneTouchMessage/YOUR_APP_KEY")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<Boolean> readOneTouchMessage(@_HTTP_PARAM("access_token") String access_token,
                                                     @_HTTP_PARAM("messageId") String messageId,
                                                     @_HTTP_PARAM("messageType") String messageType,
                                                     @_HTTP_PARAM("messageGroup") String messageGroup)
            throws InvokeException, ServerStatusException;
}
