/*
 * Describes the three order-list service calls as annotated methods. Each call is a POST to a URL
 * from OneTouchOrderListApiConfig, and each @_HTTP_PARAM argument is sent under its given name.
 * OceanApiDefaultParams adds the default parameters and OceanApiSignature signs the request. Calls
 * return an OceanServerResponse whose code and body the caller must check, and they throw
 * InvokeException or ServerStatusException on failure.
 */
package android.alibaba.onetouch.order.list.sdk.api;

import android.alibaba.onetouch.order.list.sdk.OneTouchOrderListApiConfig;
import android.alibaba.onetouch.order.list.sdk.pojo.MessageNotice;
import android.alibaba.onetouch.order.list.sdk.pojo.OrderList;
import android.alibaba.onetouch.order.list.sdk.pojo.OrderStatus;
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

public interface ApiOrderList {

	/**
	 * Fetches one page of orders in billState; startRow is the offset of the first row and
	 * pageSize the row count.
	 */
	@_HTTP_POST
	@_HTTP_URL(url = OneTouchOrderListApiConfig._ORDER_LIST)
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	OceanServerResponse<OrderList> listOrder(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("billState") String billState, @_HTTP_PARAM("startRow") int startRow, @_HTTP_PARAM("pageSize") int pageSize) throws InvokeException, ServerStatusException;

	/**
	 * Fetches the order states for the account; BizOrderList reads the body as a list of
	 * OrderStatus.
	 */
	@_HTTP_POST
	@_HTTP_URL(url = OneTouchOrderListApiConfig._ORDER_STATUSES)
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	OceanServerResponse<OrderStatus> getOrderStatuses(@_HTTP_PARAM("access_token") String accessToken) throws InvokeException, ServerStatusException;

	/**
	 * Sends a notice for one bill; the nonce, umidToken, uaToken and action timestamp come from
	 * BizOrderList's nonce and Wua helpers.
	 */
	@_HTTP_POST
	@_HTTP_URL(url = OneTouchOrderListApiConfig._SEND_MESSAGE)
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	OceanServerResponse<MessageNotice> sendMessgae(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("billId") String billId,
												   @_HTTP_PARAM("_aop_nonce") String _aop_nonce, @_HTTP_PARAM("umidToken") String umidToken,
												   @_HTTP_PARAM("uaToken") String uaToken, @_HTTP_PARAM("actionTimeStamp") String timeStamp) throws InvokeException, ServerStatusException;

}
