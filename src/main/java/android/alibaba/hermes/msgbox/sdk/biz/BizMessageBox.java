/*
 * Turns ApiMessageBox calls into plain results for the message box screens: box and public-account
 * lists, unread totals, and paged promotion, trade assurance and pushed-message-trace lists, plus
 * read and delete actions and user and do-not-disturb settings. Every method except
 * msgboxUnreadTotal reads the current account from MemberInterface, sends its access token, and
 * returns null when no account is present, or false for the two primitive boolean setters.
 * msgboxUnreadTotal takes the account as an argument and sends an empty token when it is null.
 * Where the response code is checked, a 200 response is decoded into a pojo, a list or a boolean
 * field of the entity; other codes give null or false. Paged methods turn a page index into index
 * times 20, with 20 items per page.
 */
package android.alibaba.hermes.msgbox.sdk.biz;

import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.msgbox.sdk.api.ApiMessageBox;
import android.alibaba.hermes.msgbox.sdk.pojo.DoNotDisturbSetting;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxInfo;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxList;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxPromotionInfo;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxPromotionList;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxTradeAssuranceInfo;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxTradeAssuranceList;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageList;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageTypeGroup;
import android.alibaba.hermes.msgbox.sdk.pojo.MsgBoxUnreadTotal;
import android.alibaba.hermes.msgbox.sdk.pojo.PublicServiceAccount;
import android.alibaba.hermes.msgbox.sdk.pojo.PublicServiceAccountList;
import android.alibaba.hermes.msgbox.sdk.pojo.PushedMessageTraceEntrance;
import android.alibaba.hermes.msgbox.sdk.pojo.Setting;
import android.alibaba.hermes.msgbox.sdk.pojo.UserSetting;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.pnf.dex2jar0;

import java.util.ArrayList;

import unnamed.ServiceCache;

/**
 *业务处理类:单例
 */
public class BizMessageBox {

    /**
     * Created on the first getInstance call and kept in this static field afterwards.
     */
    private static BizMessageBox sSingltone;
    /**
     * Looked up from ServiceCache once, when the single instance is built; all request methods
     * share it.
     */
    private ApiMessageBox mApiMessageBox = ServiceCache.getService(ApiMessageBox.class);

    /**
     * Synchronized on the class, so concurrent first calls cannot create two instances.
     */
    public synchronized static BizMessageBox getInstance() {
        if (null == sSingltone) {
            sSingltone = new BizMessageBox();
        }
        return sSingltone;
    }


    /**
     * The result is the messageTypeList of the decoded PublicServiceAccountList, or null when
     * there is no account, no 200 response or no decoded body.
     */
    public ArrayList<PublicServiceAccount> publicServiceAccountListAll(Context context) throws ServerStatusException, InvokeException {
        dex2jar0.setActive(dex2jar0.isActive() ? 1 : 0);
        ArrayList<PublicServiceAccount> result = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {
            String token = accountInfo.accessToken;
            OceanServerResponse serverResponse = mApiMessageBox.publicServiceAccountListAll(token);
            if (serverResponse != null && serverResponse.responseCode == 200) {
                PublicServiceAccountList pojo = (PublicServiceAccountList) serverResponse.getBody(PublicServiceAccountList.class);
                if (pojo != null) {
                    result = pojo.messageTypeList;
                }
            }
        }
        return result;
    }

    /**
     * For a 200 response the result starts as the messageTypeList of the decoded MessageBoxList;
     * it is null without an account, without a 200 response or without a body.
     */
    public ArrayList<MessageBoxInfo> messageboxListAll() throws ServerStatusException, InvokeException {
        dex2jar0.setActive(dex2jar0.isActive() ? 1 : 0);
        ArrayList<MessageBoxInfo> result = null;
        String token = "";
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {
            token = accountInfo.accessToken;
            OceanServerResponse serverResponse = mApiMessageBox.messageboxAll(token, 74147);
            if (serverResponse != null && serverResponse.responseCode == 200) {
                MessageBoxList pojo = (MessageBoxList) serverResponse.getBody(MessageBoxList.class);
                if (pojo != null) {
                    result = pojo.messageTypeList;
                }
                if (!HermesConstants.isSellerAppStyle() && null != result && TextUtils.isEmpty(token)) {
                    ArrayList<MessageBoxInfo> tempResult = new ArrayList<MessageBoxInfo>();
                    for (int i = 0; i < result.size(); i++) {
                        MessageBoxInfo messageBox = result.get(i);
                        if (messageBox.typeId == 3) {
                            if (!messageBox.isEmpty || messageBox.diplayReadSopt) {//不显示红点或没有最近消息的时候也不显示
                                tempResult.add(messageBox);
                            }
                        }
                        if (tempResult.size() > 0) {
                            return tempResult;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Unlike the other methods, the caller supplies the account here; a null account still makes
     * the request, with an empty token.
     */
    public MsgBoxUnreadTotal msgboxUnreadTotal(AccountInfo accountInfo) throws ServerStatusException, InvokeException {
        dex2jar0.setActive(dex2jar0.isActive() ? 1 : 0);
        MsgBoxUnreadTotal result = new MsgBoxUnreadTotal();

        String token = accountInfo == null ? "" : accountInfo.accessToken;
        OceanServerResponse<MsgBoxUnreadTotal> serverResponse = mApiMessageBox.msgboxUnreadTotal(token, 74147);
        // A non-null response is decoded whatever its code; a null response makes the method
        // return null instead of the empty object created above.
        if (serverResponse != null) {
            result = serverResponse.getBody(MsgBoxUnreadTotal.class);
        } else {
            result = null;
        }
        return result;
    }


    /**
     * Pages by multiplying index by the page size 20: index 0 sends 0 and index 3 sends 60, each
     * followed by a size of 20.
     */
    public ArrayList<MessageBoxPromotionInfo> msgboxNotiList(int index) throws ServerStatusException, InvokeException {
        dex2jar0.setActive(dex2jar0.isActive() ? 1 : 0);
        ArrayList<MessageBoxPromotionInfo> result = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {
            String token = accountInfo.accessToken;
            OceanServerResponse serverResponse = mApiMessageBox.msgboxNotifacationList(token, index * 20, 20, 74147);
            if (serverResponse != null && serverResponse.responseCode == 200) {
                MessageBoxPromotionList pojo = (MessageBoxPromotionList) serverResponse.getBody(MessageBoxPromotionList.class);
                // A 200 response that decodes to no body still yields null.
                result = pojo == null ? null : pojo.promotionMessageList;
            }
        }
        return result;
    }

    /**
     * Returns null, not false, when no account is signed in; with an account it is false unless
     * the response is 200.
     */
    public Boolean readPromotionMessage(String msgId, String viewUrl) throws InvokeException, ServerStatusException {
        dex2jar0.setActive(dex2jar0.isActive() ? 1 : 0);
        Boolean result = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {

            String mToken = accountInfo == null ? "" : accountInfo.accessToken;
            OceanServerResponse serverResponse = mApiMessageBox.readPromotionMessage(mToken, msgId, viewUrl, 74147);
            if (serverResponse != null && serverResponse.responseCode == 200) {
                // Here the whole entity is read as a boolean, whereas deletePushMessageTrace reads
                // the entity's isSuccess field.
                result = serverResponse.entity.asBoolean();
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Pages the same way as msgboxNotiList: index times 20, with 20 items per page, so index 1
     * sends 20 and 20.
     */
    public ArrayList<MessageBoxTradeAssuranceInfo> msgboxTradeAssuranceList(int index) throws InvokeException, ServerStatusException {
        dex2jar0.setActive(dex2jar0.isActive() ? 1 : 0);
        ArrayList<MessageBoxTradeAssuranceInfo> result = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {
            String mToken = accountInfo.accessToken;
            OceanServerResponse serverResponse = mApiMessageBox.msgboxTradeAssuranceList(mToken, index * 20, 20, 74147);
            if (serverResponse != null && serverResponse.responseCode == 200) {
                MessageBoxTradeAssuranceList pojo = (MessageBoxTradeAssuranceList) serverResponse.getBody(MessageBoxTradeAssuranceList.class);
                // A 200 response with no decoded body gives null, the same as a failed request.
                result = pojo == null ? null : pojo.tradeAssuranceMessageList;
            }
        }
        return result;
    }

    /**
     * Null without an account, false for a null or non-200 response, otherwise the entity read as
     * a boolean, as in readPromotionMessage.
     */
    public Boolean readTradeAssurance(String msgId) throws InvokeException, ServerStatusException {
        dex2jar0.setActive(dex2jar0.isActive() ? 1 : 0);
        Boolean result = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {

            OceanServerResponse serverResponse = mApiMessageBox.readTradeAssuranceMessage(accountInfo.accessToken, msgId, 74147);
            if (serverResponse != null && serverResponse.responseCode == 200) {
                result = serverResponse.entity.asBoolean();
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns the whole decoded MessageList for a 200 response; modelCode is passed through
     * alongside the index times 20 paging used by the other list methods.
     */
    public MessageList getPushedMessageTraceList(int index, String modelCode) throws InvokeException, ServerStatusException {
        dex2jar0.setActive(dex2jar0.isActive() ? 1 : 0);
        MessageList messageList = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {

            OceanServerResponse serverResponse = mApiMessageBox.getPushedMessageTraceList(accountInfo.accessToken, modelCode, index * 20, 20, 74147);
            if (serverResponse != null && serverResponse.responseCode == 200) {
                messageList = (MessageList) serverResponse.getBody(MessageList.class);
            }
        }
        return messageList;
    }

    /**
     * The body itself is read as the list, with no key, unlike the keyed list reads elsewhere.
     */
    public ArrayList<MessageTypeGroup> getMessageTypeGroup() throws InvokeException, ServerStatusException {
        dex2jar0.setActive(dex2jar0.isActive() ? 1 : 0);
        ArrayList<MessageTypeGroup> result = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {

            OceanServerResponse serverResponse = mApiMessageBox.getMessageTypeGroup(accountInfo.accessToken, 74147);
            if (serverResponse != null && serverResponse.responseCode == 200) {
                result = serverResponse.getListBody(MessageTypeGroup.class);
            }
        }
        return result;
    }

    /**
     * messageCodeList is sent as one string exactly as given; null without an account, false on
     * failure, otherwise the entity's isSuccess field.
     */
    public Boolean deletePushMessageTrace(String modelCode, String messageCodeList) throws InvokeException, ServerStatusException {
        dex2jar0.setActive(dex2jar0.isActive() ? 1 : 0);
        Boolean result = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {

            OceanServerResponse serverResponse = mApiMessageBox.deletePushMessageTrace(accountInfo.accessToken, modelCode, messageCodeList, 74147);
            if (serverResponse != null && serverResponse.responseCode == 200) {
                result = serverResponse.entity.get("isSuccess").asBoolean();
            } else {
                result = false;
            }
        }
        return result;
    }
    
    /**
     * The decoded entrance is returned only for a 200 response; every other path gives null.
     */
    public PushedMessageTraceEntrance getPushedMessageTraceEntrance() throws InvokeException, ServerStatusException {
        dex2jar0.setActive(dex2jar0.isActive() ? 1 : 0);
        PushedMessageTraceEntrance result = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {

            OceanServerResponse serverResponse = mApiMessageBox.getPushedMessageTraceEntrance(accountInfo.accessToken, 74147);
            if (serverResponse != null && serverResponse.responseCode == 200) {
                result = (PushedMessageTraceEntrance) serverResponse.getBody(PushedMessageTraceEntrance.class);
            }
        }
        return result;
    }

    /**
     * settingKeys is sent as one string; the result is the settingList of the decoded UserSetting,
     * or null when the body is missing.
     */
    public ArrayList<Setting> getUserSettings(String settingKeys) throws InvokeException, ServerStatusException{
        dex2jar0.setActive(dex2jar0.isActive() ? 1 : 0);
        ArrayList<Setting> result = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {

            OceanServerResponse serverResponse = mApiMessageBox.getUserSettings(accountInfo.accessToken, settingKeys, 74147);
            if (serverResponse != null && serverResponse.responseCode == 200) {
                UserSetting userSetting = (UserSetting) serverResponse.getBody(UserSetting.class);
                result = userSetting == null ? null : userSetting.settingList;
            }
        }
        return result;
    }

    /**
     * Returns a primitive boolean, so no account, a null response and a non-200 code all read as
     * false; otherwise the value comes from the entity's isSuccess field.
     */
    public boolean setUserSetting(String settingId, String settingValue, boolean settingEnable) throws InvokeException, ServerStatusException{
        dex2jar0.setActive(dex2jar0.isActive() ? 1 : 0);
        boolean isSuccess = false;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {

            OceanServerResponse serverResponse = mApiMessageBox.setUserSetting(accountInfo.accessToken, settingId, settingValue, settingEnable, 74147);
            if (serverResponse != null && serverResponse.responseCode == 200) {
                isSuccess = serverResponse.entity.get("isSuccess").asBoolean();
            }
        }
        return isSuccess;
    }

    /**
     * For a 200 response the setting is decoded from the doNotDisturbSetting key of the body, not
     * from the body root.
     */
    public DoNotDisturbSetting getDoNotDisturbSetting() throws InvokeException, ServerStatusException{
        dex2jar0.setActive(dex2jar0.isActive() ? 1 : 0);
        DoNotDisturbSetting result = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {

            OceanServerResponse serverResponse = mApiMessageBox.getDoNotDisturbSetting(accountInfo.accessToken, 74147);
            if (serverResponse != null && serverResponse.responseCode == 200) {
                result = (DoNotDisturbSetting) serverResponse.getBody(DoNotDisturbSetting.class, "doNotDisturbSetting");
            }
        }
        return result;
    }

    /**
     * startTime and endTime are sent as given; any failure path returns false.
     */
    public boolean setDoNotDisturbSetting(boolean isEnable, String startTime, String endTime) throws InvokeException, ServerStatusException{
        dex2jar0.setActive(dex2jar0.isActive() ? 1 : 0);
        boolean isSuccess = false;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {

            OceanServerResponse serverResponse = mApiMessageBox.setDoNotDisturbSetting(accountInfo.accessToken, isEnable, startTime, endTime, 74147);
            if (serverResponse != null && serverResponse.responseCode == 200) {
                // This reads the entity's success field, not isSuccess as setUserSetting does.
                isSuccess = serverResponse.entity.get("success").asBoolean();
            }
        }
        return isSuccess;
    }
}//end class
