package unnamed;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.apps.onetouch.partner.sdk.api.ApiDashBoard;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.ClientList;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.CustomerList;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.DashboardData;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * 数据看板：看板数据、客户列表、客户订单列表
 * <p>
 * A null aliId asks for the signed-in account's own data; an employee's aliId asks for that
 * employee's. Every call returns null without a signed-in account, for a null response or a code
 * other than 200.
 */
public class DashboardApi {

    private static DashboardApi instance;
    private ApiDashBoard apiService = ServiceCache.getService(ApiDashBoard.class);

    public static synchronized DashboardApi getInstance() {
        if (instance == null) {
            instance = new DashboardApi();
        }
        return instance;
    }

    public DashboardData getDashboardData(String periodCode, String aliId) throws InvokeException,
            ServerStatusException {
        return fetchDashboardData(periodCode, aliId);
    }

    public DashboardData fetchDashboardData(String periodCode, String aliId) throws InvokeException,
            ServerStatusException {
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (account == null) {
            return null;
        }
        OceanServerResponse<DashboardData> resp = apiService.getDashBoard(periodCode, aliIdOf(account, aliId),
                account.accessToken);
        return resp != null && resp.responseCode == 200 ? resp.getBody(DashboardData.class) : null;
    }

    public ClientList getClientList(String periodCode, String type, int startRow, int pageSize, String aliId)
            throws InvokeException, ServerStatusException {
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (account == null) {
            return null;
        }
        OceanServerResponse<ClientList> resp = apiService.getClientList(periodCode, aliIdOf(account, aliId), type,
                startRow, pageSize, account.accessToken);
        return resp != null && resp.responseCode == 200 ? resp.getBody(ClientList.class) : null;
    }

    public CustomerList getCustomerList(String periodCode, int startRow, int pageSize, String custId, String aliId,
                                        String type) throws InvokeException, ServerStatusException {
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (account == null) {
            return null;
        }
        OceanServerResponse<CustomerList> resp = apiService.getCustomerList(periodCode, aliIdOf(account, aliId),
                startRow, pageSize, custId, type, account.accessToken);
        return resp != null && resp.responseCode == 200 ? resp.getBody(CustomerList.class) : null;
    }

    private static String aliIdOf(AccountInfo account, String aliId) {
        if (aliId != null && aliId.length() > 0) {
            return aliId;
        }
        return account.aliId == null ? "" : account.aliId;
    }
}
