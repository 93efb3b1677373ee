/*
 * A lazily created singleton wraps the ApiHome service taken from ServiceCache. Each call reads
 * the signed-in account and returns null when there is none. Otherwise it calls the service with
 * the account's access token and unwraps the body only for response code 200. InvokeException and
 * ServerStatusException from the service reach the caller unchanged.
 */
package unnamed;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.apps.onetouch.partner.sdk.api.ApiHome;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.NoticeList;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.NoticeRead;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.NotificationList;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * 公告与通知：公告列表、标记已读、按消息分组的通知列表
 */
public class NoticeApi {

    /**
     * Created on the first getInstance call under the class lock. apiService is fetched then, once
     * per instance.
     */
    private static NoticeApi instance;
    private ApiHome apiService = ServiceCache.getService(ApiHome.class);

    public static synchronized NoticeApi getInstance() {
        if (instance == null) {
            instance = new NoticeApi();
        }
        return instance;
    }

    /**
     * Null without a signed-in account, for a null response or a code other than 200.
     */
    public NoticeList getNoticeList(int startRow, int pageSize) throws InvokeException, ServerStatusException {
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (account == null) {
            return null;
        }
        // A null aliId is sent as an empty string rather than null.
        OceanServerResponse<NoticeList> resp = apiService.getNoticeList(account.accessToken,
                account.aliId == null ? "" : account.aliId, startRow, pageSize);
        return resp != null && resp.responseCode == 200 ? resp.getBody(NoticeList.class) : null;
    }

    /**
     * Same rules as getNoticeList: null without an account, null response or non-200 code. Only
     * the call differs, marking itemId as read.
     */
    public NoticeRead readNotice(String itemId) throws InvokeException, ServerStatusException {
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (account == null) {
            return null;
        }
        OceanServerResponse<NoticeRead> resp = apiService.markNoticeRead(account.accessToken,
                account.aliId == null ? "" : account.aliId, itemId);
        return resp != null && resp.responseCode == 200 ? resp.getBody(NoticeRead.class) : null;
    }

    public NotificationList getNotificationList(String messageGroup, int startRow, int pageSize)
            throws InvokeException, ServerStatusException {
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if (account == null) {
            return null;
        }
        // Unlike the notice calls, no aliId is sent; only the access token and the messageGroup as
        // given.
        OceanServerResponse<NotificationList> resp = apiService.getNotificationList(account.accessToken,
                messageGroup, startRow, pageSize);
        return resp != null && resp.responseCode == 200 ? resp.getBody(NotificationList.class) : null;
    }
}
