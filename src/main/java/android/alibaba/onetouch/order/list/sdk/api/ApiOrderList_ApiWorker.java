/*
 * Implements ApiOrderList by passing each call, with its arguments unchanged, to the service that
 * ServiceCache returns for ApiOrderList. It keeps no state of its own, so the service is looked up
 * again on every call, and it adds no error handling.
 */
package android.alibaba.onetouch.order.list.sdk.api;

import android.alibaba.onetouch.order.list.sdk.pojo.MessageNotice;
import android.alibaba.onetouch.order.list.sdk.pojo.OrderList;
import android.alibaba.onetouch.order.list.sdk.pojo.OrderStatus;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import unnamed.DefaultApiWorker;
import unnamed.ServiceCache;

public class ApiOrderList_ApiWorker extends DefaultApiWorker implements ApiOrderList {


	/**
	 * Passes the page request to the cached service; exceptions reach the caller.
	 */
	@Deprecated
	@Override
	public OceanServerResponse<OrderList> listOrder(String accessToken, String billState, int startRow, int pageSize) throws InvokeException, ServerStatusException {
		return ServiceCache.getService(ApiOrderList.class).listOrder(accessToken, billState, startRow, pageSize);
	}

	/**
	 * Passes the status request to the cached service.
	 */
	@Deprecated
	@Override
	public OceanServerResponse<OrderStatus> getOrderStatuses(String accessToken) throws InvokeException, ServerStatusException {
		return ServiceCache.getService(ApiOrderList.class).getOrderStatuses(accessToken);
	}

	/**
	 * Passes all six notice parameters on in the same order.
	 */
	@Deprecated
	@Override
	public OceanServerResponse<MessageNotice> sendMessgae(String accessToken, String billId, String _aop_nonce,
														  String umidToken, String uaToken, String actionTimeStamp) throws InvokeException, ServerStatusException {
		return ServiceCache.getService(ApiOrderList.class).sendMessgae(accessToken, billId, _aop_nonce, umidToken, uaToken, actionTimeStamp);
	}
}
