/*
 * Lazily created singleton that fetches the signed-in member's info and pages of employees through
 * the ApiMyOneTouch service. Each fetch reads the current account from MemberInterface and passes
 * its aliId and access token to the service. It returns the parsed body only when the response
 * code is 200, and null otherwise.
 */
package unnamed;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.apps.onetouch.partner.sdk.api.ApiMyOneTouch;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.EmployeeList;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.MyInfoItem;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.pnf.dex2jar0;

public class MyOneTouchManager {

    private static MyOneTouchManager instance;
    /**
     * Resolved once, when the single instance is built, and reused by both fetch methods.
     */
    private ApiMyOneTouch apiService = ServiceCache.getService(ApiMyOneTouch.class);

    /**
     * synchronized so that two threads calling this for the first time cannot create two
     * instances.
     */
    public static synchronized MyOneTouchManager getInstance() {
        if (instance == null) {
            instance = new MyOneTouchManager();
        }
        return instance;
    }

    public MyInfoItem fetchMyInfo() throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        MyInfoItem myInfoItem = null;
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        // With no signed-in account, null is returned and no request is made.
        if (account == null) {
            return myInfoItem;
        }
        String aliId = account.aliId;
        // A missing aliId is sent as an empty string, while the access token is passed as it is,
        // even when it is null.
        if (aliId == null) {
            aliId = "";
        }
        OceanServerResponse<MyInfoItem> resp = apiService.getMyInfo(aliId, account.accessToken);
        // A null response or any code other than 200 leaves the result null; exceptions thrown by
        // the service are not caught here.
        if (resp != null && resp.responseCode == 200) {
            myInfoItem = resp.getBody(MyInfoItem.class);
        }
        return myInfoItem;
    }

    public EmployeeList fetchEmployees(int currentPage, int pageSize) throws InvokeException,
            ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        EmployeeList employeeList = null;
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (account == null) {
            return employeeList;
        }
        String aliId = account.aliId;
        if (aliId == null) {
            aliId = "";
        }
        // Paging arguments are passed through unchecked, so the service decides how to treat zero
        // or negative values.
        OceanServerResponse<EmployeeList> resp = apiService.getEmployee(currentPage, pageSize,
                aliId, account.accessToken);
        if (resp != null && resp.responseCode == 200) {
            employeeList = resp.getBody(EmployeeList.class);
        }
        return employeeList;
    }

}
