/*
 * Implements ApiMyOneTouch by passing every call, with its arguments unchanged, to the
 * ApiMyOneTouch service that ServiceCache.getService returns. Both methods are deprecated and add
 * no logic of their own; InvokeException and ServerStatusException from that service reach the
 * caller as they are.
 */
package unnamed;

import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.apps.onetouch.partner.sdk.api.ApiMyOneTouch;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.EmployeeList;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.MyInfoItem;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public class MyOneTouchApiImpl extends DefaultApiWorker implements ApiMyOneTouch {

    @Override
    @Deprecated
    public OceanServerResponse<MyInfoItem> getMyInfo(String aliId, String accessToken)
            throws InvokeException, ServerStatusException {
        // The service is looked up again on every call rather than kept in a field.
        return ServiceCache.getService(ApiMyOneTouch.class).getMyInfo(aliId, accessToken);
    }

    @Override
    @Deprecated
    public OceanServerResponse<EmployeeList> getEmployee(int currentPage, int pageSize, String aliId,
            String accessToken) throws InvokeException, ServerStatusException {
        return ServiceCache.getService(ApiMyOneTouch.class).getEmployee(currentPage, pageSize,
                aliId, accessToken);
    }

}
