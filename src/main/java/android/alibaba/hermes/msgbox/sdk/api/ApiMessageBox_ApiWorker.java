/*
 * Implements ApiMessageBox by pure delegation. Every method asks ServiceCache.getService for the
 * ApiMessageBox service and calls the same-named method on it, passing the arguments in unchanged
 * order. It returns that response as is and lets the call's exceptions pass through. The class
 * adds no state of its own, and getService is called again on every call. Every override is marked
 * @Deprecated, so code calling through this class type gets deprecation warnings, while calls made
 * through the ApiMessageBox type do not.
 */
package android.alibaba.hermes.msgbox.sdk.api;

import android.alibaba.hermes.msgbox.sdk.pojo.DoNotDisturbSetting;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxList;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxPromotionList;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxTradeAssuranceList;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageList;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageTypeGroup;
import android.alibaba.hermes.msgbox.sdk.pojo.MsgBoxUnreadTotal;
import android.alibaba.hermes.msgbox.sdk.pojo.PublicServiceAccountList;
import android.alibaba.hermes.msgbox.sdk.pojo.PushedMessageTraceEntrance;
import android.alibaba.hermes.msgbox.sdk.pojo.UserSetting;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import unnamed.ServiceCache;
import unnamed.DefaultApiWorker;

/**
 * Extends DefaultApiWorker and adds no fields, so every instance forwards in the same way.
 */
public class ApiMessageBox_ApiWorker extends DefaultApiWorker implements ApiMessageBox {
    @Override
    @Deprecated
    public OceanServerResponse<PublicServiceAccountList> publicServiceAccountListAll(String sid) throws InvokeException,
        ServerStatusException {
        // No request is built here; the result depends wholly on getService. If getService returns
        // null, this call throws a NullPointerException.
        return ServiceCache.getService(ApiMessageBox.class).publicServiceAccountListAll(sid);
    }

    @Override
    @Deprecated
    public OceanServerResponse<MessageBoxList> messageboxAll(String userId, int appKey) throws InvokeException,
        ServerStatusException {
        // Arguments are forwarded by position. Here the String and int types differ, so a swap
        // would fail to compile.
        return ServiceCache.getService(ApiMessageBox.class).messageboxAll(userId, appKey);
    }

    @Override
    @Deprecated
    public OceanServerResponse<MsgBoxUnreadTotal> msgboxUnreadTotal(String userId, int appKey) throws InvokeException,
        ServerStatusException {
        return ServiceCache.getService(ApiMessageBox.class).msgboxUnreadTotal(userId, appKey);
    }

    @Override
    @Deprecated
    public OceanServerResponse<MessageBoxPromotionList> msgboxNotifacationList(String userId, int startRow, int pageSize, int appKey)
        throws InvokeException, ServerStatusException {
        // Split over two lines only for width. It is still one lookup followed by one forwarded
        // call.
        return ServiceCache.getService(ApiMessageBox.class)
            .msgboxNotifacationList(userId, startRow, pageSize, appKey);
    }

    @Override
    @Deprecated
    public OceanServerResponse readPromotionMessage(String sid, String promotionId, String taskId, int appKey)
        throws InvokeException, ServerStatusException {
        // sid, promotionId and taskId are all Strings, so the compiler cannot catch a reordering.
        // Their order must match the interface exactly, or the ids go out under the wrong keys.
        return ServiceCache.getService(ApiMessageBox.class).readPromotionMessage(sid, promotionId, taskId, appKey);
    }

    @Override
    @Deprecated
    public OceanServerResponse<MessageBoxTradeAssuranceList> msgboxTradeAssuranceList(String userId, int startRow, int pageSize, int appKey)
        throws InvokeException, ServerStatusException {
        return ServiceCache.getService(ApiMessageBox.class).msgboxTradeAssuranceList(userId, startRow, pageSize, appKey);
    }

    @Override
    @Deprecated
    public OceanServerResponse readTradeAssuranceMessage(String sid, String tradeAssuranceMessageId, int appKey)
        throws InvokeException, ServerStatusException {
        return ServiceCache.getService(ApiMessageBox.class).readTradeAssuranceMessage(sid, tradeAssuranceMessageId, appKey);
    }

    @Override
    @Deprecated
    public OceanServerResponse<MessageList> getPushedMessageTraceList(String sid, String messageGroup, int startRow, int pageSize,
                                                                      int appKey) throws InvokeException, ServerStatusException {
        // Five arguments are forwarded by position. messageGroup sits between sid and the paging
        // ints, just as in the interface.
        return ServiceCache.getService(ApiMessageBox.class).getPushedMessageTraceList(sid, messageGroup, startRow, pageSize, appKey);
    }

    @Override
    @Deprecated
    public OceanServerResponse deletePushMessageTrace(String sid, String messageId, String messageType, int appKey)
        throws InvokeException, ServerStatusException {
        // messageId and messageType are both Strings. A swap would compile and send each value
        // under the other's key.
        return ServiceCache.getService(ApiMessageBox.class).deletePushMessageTrace(sid, messageId, messageType, appKey);
    }

    @Override
    @Deprecated
    public OceanServerResponse<MessageTypeGroup> getMessageTypeGroup(String sid, int appKey) throws InvokeException,
        ServerStatusException {
        return ServiceCache.getService(ApiMessageBox.class).getMessageTypeGroup(sid, appKey);
    }

    @Override
    @Deprecated
    public OceanServerResponse<PushedMessageTraceEntrance> getPushedMessageTraceEntrance(String sid, int appKey) throws InvokeException,
        ServerStatusException {
        return ServiceCache.getService(ApiMessageBox.class).getPushedMessageTraceEntrance(sid, appKey);
    }

    @Override
    @Deprecated
    public OceanServerResponse<UserSetting> getUserSettings(String sid, String settingGroup, int appKey) throws InvokeException,
        ServerStatusException {
        return ServiceCache.getService(ApiMessageBox.class).getUserSettings(sid, settingGroup, appKey);
    }

    @Override
    @Deprecated
    public OceanServerResponse setUserSetting(String sid, String settingType, String settingValue, boolean beenSetUp, int appKey)
        throws InvokeException, ServerStatusException {
        // sid, settingType and settingValue are all Strings, so their order must mirror the
        // interface to reach the right keys.
        return ServiceCache.getService(ApiMessageBox.class).setUserSetting(sid, settingType, settingValue, beenSetUp, appKey);
    }

    @Override
    @Deprecated
    public OceanServerResponse<DoNotDisturbSetting> getDoNotDisturbSetting(String sid, int appKey) throws InvokeException,
        ServerStatusException {
        return ServiceCache.getService(ApiMessageBox.class).getDoNotDisturbSetting(sid, appKey);
    }

    @Override
    @Deprecated
    public OceanServerResponse setDoNotDisturbSetting(String sid, boolean beenSetUp, String startTime, String endTime, int appKey)
        throws InvokeException, ServerStatusException {
        // startTime and endTime are both Strings. Swapping them would compile and invert the
        // do-not-disturb window that is sent.
        return ServiceCache.getService(ApiMessageBox.class).setDoNotDisturbSetting(sid, beenSetUp, startTime, endTime, appKey);
    }
}
