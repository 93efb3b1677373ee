/*
 * Implements ApiOrderDetail by forwarding each call, with its arguments unchanged, to the
 * ApiOrderDetail service that ServiceCache.getService returns. The lookup is repeated on every
 * call instead of being kept in a field. Results and the declared exceptions pass straight back to
 * the caller. All three methods are marked @Deprecated.
 */
package android.alibaba.onetouch.order.detail.sdk.api;

import android.alibaba.onetouch.order.detail.sdk.pojo.CheckEmail;
import android.alibaba.onetouch.order.detail.sdk.pojo.OrderDetail;
import android.alibaba.onetouch.order.survey.sdk.ConfirmSign;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import unnamed.DefaultApiWorker;
import unnamed.ServiceCache;

public class ApiOrderDetail_ApiWorker extends DefaultApiWorker implements ApiOrderDetail {

    @Override
    @Deprecated
    public OceanServerResponse<OrderDetail> orderDetail(String access_token, String billId) throws InvokeException, ServerStatusException {
        // Nothing is added or checked here, so any validation or retry has to happen in the
        // service returned by the lookup.
        return ServiceCache.getService(ApiOrderDetail.class).orderDetail(access_token, billId);
    }

    @Override
    @Deprecated
    public OceanServerResponse<CheckEmail> checkEmail(String access_token, String billId) throws InvokeException, ServerStatusException {
        return ServiceCache.getService(ApiOrderDetail.class).checkEmail(access_token, billId);
    }

    @Override
    @Deprecated
    public OceanServerResponse<ConfirmSign> confirmSign(String access_token, String billId, String _aop_nonce, String umidToken, String uaToken, String actionTimeStamp) throws InvokeException, ServerStatusException {
        // The six arguments are passed in the interface's order; reordering them would send values
        // under the wrong parameter names.
        return ServiceCache.getService(ApiOrderDetail.class).confirmSign(access_token, billId, _aop_nonce, umidToken, uaToken, actionTimeStamp);
    }
}
