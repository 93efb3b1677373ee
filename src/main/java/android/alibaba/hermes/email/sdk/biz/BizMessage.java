/*
 * Wraps calls to ApiMessage for a feedback message inbox. Apart from getInstance and
 * updateAttachment, each public method gets an account (the signed-in one, or one passed in),
 * calls one endpoint with its access token and maps the OceanServerResponse body into a result
 * object. Most methods return null or false, rather than throwing, when no account is available or
 * the response is missing or not 200; doFeedbackAssignAction instead turns a 401 into an
 * InvokeException. The send methods first call updateAttachment, which uploads each local file and
 * builds a JSON description of the uploads, then pass that string and a fresh nonce to the send
 * endpoint. The two delete methods turn a subject's sessions into a JSON list of ids and report
 * success from the server's deleted-record count.
 */
package android.alibaba.hermes.email.sdk.biz;

import android.alibaba.hermes.email.sdk.api.ApiMessage;
import android.alibaba.hermes.email.sdk.pojo.FS2UploadRes;
import android.alibaba.hermes.email.sdk.pojo.FeedbackAssignResult;
import android.alibaba.hermes.email.sdk.pojo.FeedbackMessageFolders;
import android.alibaba.hermes.email.sdk.pojo.FeedbackMessageSendStatus;
import android.alibaba.hermes.email.sdk.pojo.FeedbackSubAccountInfo;
import android.alibaba.hermes.email.sdk.pojo.ListFeedbackMessagesBySubject;
import android.alibaba.hermes.email.sdk.pojo.ListFeedbackSubjectsWithLatestReply;
import android.alibaba.hermes.email.sdk.pojo.MessageSendStatus;
import android.alibaba.hermes.email.sdk.pojo.Session;
import android.alibaba.hermes.email.sdk.pojo.SessionListCoreId;
import android.alibaba.hermes.email.sdk.pojo.SubjectInquiry;
import android.alibaba.hermes.email.sdk.pojo.TAOrderUserAuth;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.AccountPrivacyCardInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.RandomUtil;
import android.alibaba.support.util.WuaUtil;
import android.util.Pair;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.pnf.dex2jar0;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContextHolder;
import unnamed.ServiceCache;
import unnamed.JsonNodeMapper;

public class BizMessage {
    /**
     * Looked up once in the constructor; every request in this class goes through this instance.
     */
    private ApiMessage mApiMessage;
    /**
     * Lazily created shared instance; getInstance creates it on first use.
     */
    private static BizMessage sSingltone;

    /**
     * Synchronized so that concurrent first calls still create just one shared instance.
     */
    public static synchronized BizMessage getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizMessage();
        }
        return sSingltone;
    }

    /**
     * Public, so a caller can also build its own instance, which does its own ApiMessage lookup
     * from ServiceCache.
     */
    public BizMessage() {
        mApiMessage = ServiceCache.getService(ApiMessage.class);
    }

    /**
     * Returns null when no account is signed in, when the response is null or when the code is not
     * 200; otherwise returns the parsed body, which may itself be null.
     */
    public ListFeedbackSubjectsWithLatestReply listFeedbackSubjectsWithLatestReply(int currentPage, int mergePageSize) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        ListFeedbackSubjectsWithLatestReply listFeedbackSubjectsWithLatestReply = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            return listFeedbackSubjectsWithLatestReply;
        }
        // The page size is passed before the page number here, the reverse of the order used by
        // listOnePageSubject.
        OceanServerResponse oceanServerResponse = mApiMessage.mergeFeedbackMessages(accountInfo.accessToken, mergePageSize, currentPage, false, 74147);
        if (oceanServerResponse != null && oceanServerResponse.responseCode == 200) {
            listFeedbackSubjectsWithLatestReply = (ListFeedbackSubjectsWithLatestReply) oceanServerResponse.getBody(ListFeedbackSubjectsWithLatestReply.class);
        }
        return listFeedbackSubjectsWithLatestReply;
    }


    /**
     * Fetches one page of subjects filtered by category and a start/end time range, with the same
     * null rules as listFeedbackSubjectsWithLatestReply.
     */
    public ListFeedbackSubjectsWithLatestReply listOnePageSubject(int currentPage, int pageSize, String category, String startTime, String endTime, boolean isUnfoldMerge) throws ServerStatusException, InvokeException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        ListFeedbackSubjectsWithLatestReply listFeedbackSubjectsWithLatestReply = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            return listFeedbackSubjectsWithLatestReply;
        }

        // accountInfo is already known to be non-null here, so this always reads the account's own
        // token.
        String accessToken = accountInfo == null ? "" : accountInfo.accessToken;
        OceanServerResponse serverResponse = mApiMessage.listOnePageSubject(accessToken, currentPage, pageSize, true, category, startTime, endTime, isUnfoldMerge, 74147);
        if (serverResponse != null && serverResponse.responseCode == 200) {
            listFeedbackSubjectsWithLatestReply = (ListFeedbackSubjectsWithLatestReply) serverResponse.getBody(ListFeedbackSubjectsWithLatestReply.class);
        }
        return listFeedbackSubjectsWithLatestReply;
    }


    /**
     * Looks up the sub-account for an assign id and category name; null without an account, on a
     * null response or on any code other than 200.
     */
    public FeedbackSubAccountInfo getFeedbackAssignSubAccount(String assignId, String categoryName) throws ServerStatusException, InvokeException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        FeedbackSubAccountInfo subAccountInfo = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            return subAccountInfo;
        }

        String accessToken = accountInfo == null ? "" : accountInfo.accessToken;
        OceanServerResponse serverResponse = mApiMessage.getFeedbackAssignSubAccount(accessToken, assignId, categoryName, 74147);
        if (serverResponse != null && serverResponse.responseCode == 200) {
            subAccountInfo = (FeedbackSubAccountInfo) serverResponse.getBody(FeedbackSubAccountInfo.class);
        }
        return subAccountInfo;
    }


    /**
     * Sends an assign or transfer operation with the device tokens from WuaUtil and a nonce, and
     * returns the parsed result or null.
     */
    public FeedbackAssignResult doFeedbackAssignAction(String operatType, String originholderId, String originFollowerId, String targetHolderId, String targetFollowerId) throws ServerStatusException, InvokeException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        FeedbackAssignResult assignResult = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            return assignResult;
        }

        String accesstoken = accountInfo == null ? "" : accountInfo.accessToken;
        // Defaults used when WuaUtil returns null: empty token strings and an action time of 0 are
        // then sent in the request.
        String untoken = "";
        String uaToken = "";
        long actionTime = 0l;

        // The nonce is derived from the account's aliId and the current time, so each call
        // produces its own value.
        String aopNonce = RandomUtil.getAopNonce(accountInfo.aliId, System.currentTimeMillis());

        WuaUtil.Wua wua = WuaUtil.getWua(AppContextHolder.getInstance().getContext(), "APP_ID_PLACEHOLDER");
        if (null != wua) {
            untoken = wua.getUmidToken();
            uaToken = wua.getUaToken();
            actionTime = wua.getActionTime();
        }

        OceanServerResponse serverResponse = mApiMessage.doFeedbackAssignAction(accesstoken, operatType, originholderId, originFollowerId, targetHolderId, targetFollowerId, untoken, uaToken, actionTime, aopNonce, 74147);
        // A 401 becomes InvokeException code 1101 with an empty message, any other non-200 code
        // returns null, and a null response also ends with null through the check below.
        if (serverResponse != null) {
            if (serverResponse.responseCode == 401) {
                throw new InvokeException(1101, "");
            } else if (serverResponse.responseCode != 200) {
                return assignResult;
            }
        }
        if (serverResponse != null) {
            assignResult = (FeedbackAssignResult) serverResponse.getBody(FeedbackAssignResult.class);
        }
        return assignResult;
    }


    /**
     * Fetches the folder list for the signed-in account; unlike most requests here, it passes only
     * the token.
     */
    public FeedbackMessageFolders getFeedbackMessageFolders() throws ServerStatusException, InvokeException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        FeedbackMessageFolders folders = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            return folders;
        }

        String accessToken = accountInfo == null ? "" : accountInfo.accessToken;
        OceanServerResponse serverResponse = mApiMessage.feedbackMessageFolderList(accessToken);
        if (serverResponse != null && serverResponse.responseCode == 200) {
            folders = (FeedbackMessageFolders) serverResponse.getBody(FeedbackMessageFolders.class);
        }
        return folders;
    }


    /**
     * The returned pair carries the response code as its first item, so a caller can tell a 200
     * page from a 601 page; both codes parse the body into the second item.
     */
    public Pair<Integer, ListFeedbackMessagesBySubject> getOnePageSessionDetail(int currentPage, int pageSize, boolean actionType, String tradeId, String feedbackId, String folder) throws ServerStatusException, InvokeException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Pair<Integer, ListFeedbackMessagesBySubject> pair = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            return pair;
        }

        String accessToken = accountInfo == null ? "" : accountInfo.accessToken;
        OceanServerResponse serverResponse = mApiMessage.getOnePageSessionDetail(accessToken, currentPage, pageSize, actionType, tradeId, feedbackId, folder, 74147);
        // Any other code, or a null response, leaves the pair null.
        if (serverResponse != null && (serverResponse.responseCode == 200 || serverResponse.responseCode == 601)) {
            ListFeedbackMessagesBySubject messagesBySubject = (ListFeedbackMessagesBySubject) serverResponse.getBody(ListFeedbackMessagesBySubject.class);
            pair = new Pair<Integer, ListFeedbackMessagesBySubject>(serverResponse.responseCode, messagesBySubject);
        }
        return pair;
    }


    /**
     * Returns the string form of sentSuccess when the body parses, or the server's errorMsg when
     * it does not; the response code is not checked. It returns null without an account or
     * response.
     */
    public String messageReplyNew(String city, String companyDeptName, String cntName, String countryCode, String countryName, String isBuyOnline, String isRfq, String isTradeWeb, ArrayList<String> arrayList, String displayName, String extraInfo, long quoteId) throws ServerStatusException, InvokeException {
        String result = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            return result;
        }

        // Files are uploaded before the reply request is made; without a signed-in account no
        // upload happens.
        String attachment = updateAttachment(accountInfo, arrayList);
        String aopNonce = RandomUtil.getAopNonce(accountInfo.aliId, System.currentTimeMillis());

        OceanServerResponse serverResponse = mApiMessage.messageReplyNew(accountInfo.accessToken, city,
                companyDeptName, cntName, countryCode,
                countryName, isBuyOnline, isRfq, isTradeWeb,
                attachment, displayName, extraInfo, quoteId, aopNonce, 74147);
        if (serverResponse == null) {
            return result;
        }
        FeedbackMessageSendStatus sendResultStatus = (FeedbackMessageSendStatus) serverResponse.getBody(FeedbackMessageSendStatus.class);
        if (sendResultStatus == null) {
            result = serverResponse.errorMsg;
        } else {
            result = String.valueOf(sendResultStatus.sentSuccess);
        }
        return result;
    }


    /**
     * Returns an empty string for a null or empty list, and otherwise a JSON array string with one
     * object per file whose upload returned a result. If every upload fails, the result is "[]"
     * rather than an empty string.
     */
    public String updateAttachment(AccountInfo user, ArrayList<String> cnFiles) throws InvokeException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        String attachMent = "";
        if (cnFiles != null && cnFiles.size() != 0) {
            JSONArray jsonArray = new JSONArray();
            for (String filePath : cnFiles) {
                JSONObject jo = new JSONObject();
                // Uploads run one after another on the calling thread, so the array keeps the
                // order of cnFiles.
                FS2UploadRes uploadRes = BizAppUtil.rfqMediaFileUpload(user, filePath);
                if (uploadRes != null) {
                    // If a put throws, the stack trace is printed and that file's object is left
                    // out of the array.
                    try {
                        jo.put("attachmentType", 0);
                        String fs_url = uploadRes.getFs_url();
                        // Takes the text after the last slash; a path without a slash is kept
                        // whole, because lastIndexOf gives -1 and the substring starts at 0. For
                        // example "/sdcard/a/photo.png" gives "photo.png".
                        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                        if (fs_url != null) {
                            // The extension keeps its dot: "x/abc.png" gives ".png". The default
                            // "jpg" is used when no dot appears after the first character, and it
                            // has no dot.
                            int dotIndex = fs_url.lastIndexOf(".");
                            String fileExt = "jpg";
                            if (dotIndex > 0) {
                                fileExt = fs_url.substring(dotIndex);
                            }
                            jo.put("fileExt", fileExt);
                        }
                        // When fs_url is null, no fileExt is written and this put gets a null
                        // value.
                        jo.put("fileServerFileName", fs_url);
                        jo.put("oraginalFileName", fileName);
                        jo.put("size", uploadRes.getSize());
                        jsonArray.put(jo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached even when no upload succeeded, which yields an empty JSON array.
            attachMent = jsonArray.toString();

        }
        return attachMent;
    }


    /**
     * Checks sign-in with hasAccountInfo and reads the token through MemberInterface rather than
     * through an AccountInfo object.
     */
    public TAOrderUserAuth checkTAOrderUserAuth() throws ServerStatusException, InvokeException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        TAOrderUserAuth taOrderUserAuth = null;
        MemberInterface memberInterface = MemberInterface.getInstance();
        if (!memberInterface.hasAccountInfo()) {
            return taOrderUserAuth;
        }
        String accessToken = memberInterface.getCurrentAccountAccessToken();
        OceanServerResponse serverResponse = mApiMessage.checkTAOrderUserAuth(accessToken, 74147);
        if (serverResponse != null && serverResponse.responseCode == 200) {
            taOrderUserAuth = (TAOrderUserAuth) serverResponse.getBody(TAOrderUserAuth.class);
        }
        return taOrderUserAuth;
    }


    /**
     * The caller supplies user, which must be non-null because its accessToken and vaccountId are
     * read directly. It returns isSendSuccess when the body parses, else errorMsg, and null on a
     * null response.
     */
    public String messageContactSupplier(AccountInfo user, long cnId, int cnType, String cnContent, String cnTitle, ArrayList<String> cnFiles) throws ServerStatusException, InvokeException {
        String result = null;
        String attachMent = updateAttachment(user, cnFiles);
        // The action name "sendMsg" and the client "android" are fixed in every call.
        OceanServerResponse serverResponse = mApiMessage.messageSend(user.accessToken, "sendMsg", cnId, user.vaccountId, cnType, cnContent, cnTitle, attachMent, "android", 74147);
        if (serverResponse == null) {
            return result;
        }
        MessageSendStatus sendStatus = (MessageSendStatus) serverResponse.getBody(MessageSendStatus.class);
        if (sendStatus == null) {
            result = serverResponse.errorMsg;
        } else {
            result = sendStatus.isSendSuccess;
        }
        return result;
    }

    /**
     * A null user gives null without any request; otherwise the body is returned only for a 200
     * response.
     */
    public AccountPrivacyCardInfo getAccountCardInfo(AccountInfo user, String rid, String tid) throws ServerStatusException, InvokeException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        AccountPrivacyCardInfo cardInfo = null;
        if (user != null) {
            OceanServerResponse serverResponse = mApiMessage.getAccountCardInfo(user.accessToken, rid, tid, 74147);
            if (serverResponse != null && serverResponse.responseCode == 200) {
                cardInfo = (AccountPrivacyCardInfo) serverResponse.getBody(AccountPrivacyCardInfo.class);
            }
        }
        return cardInfo;
    }


    /**
     * Returns the parsed body for any response code, so a caller must inspect the status object.
     * It is null only without an account or when the response is null.
     */
    public FeedbackMessageSendStatus messageContactSupplierNew(String referencedFolder, String isGroupLead, String cnContent,
                                                               String cnTitle, String category, String transferTo, boolean isTaobaoUser, ArrayList<String> attachmentImages, String tagId, String taggedProductIdsedProductIds,
                                                               long receiverId, boolean isOfflineNotice) throws ServerStatusException, InvokeException {
        FeedbackMessageSendStatus status = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            return status;
        }
        // Attachments are uploaded before the nonce is made and the message is sent.
        String attachMent = updateAttachment(accountInfo, attachmentImages);
        String aopNonce = RandomUtil.getAopNonce(accountInfo.aliId, System.currentTimeMillis());

        // The response is typed, so the body needs no cast.
        OceanServerResponse<FeedbackMessageSendStatus> serverResponse = mApiMessage.messageSendNew(accountInfo.accessToken,
                referencedFolder, isGroupLead, cnContent,
                cnTitle, category, transferTo, isTaobaoUser,
                attachMent, tagId, taggedProductIdsedProductIds,
                receiverId, aopNonce, isOfflineNotice, 74147);

        if (serverResponse != null) {
            status = serverResponse.getBody(FeedbackMessageSendStatus.class);
        }
        return status;
    }


    /**
     * 删除邮件
     */
    public boolean feedbackMessageDelete(String folder, SubjectInquiry subjectInquiry) throws Exception {
        // Returns false without a signed-in account; subjectInquiry and its sessionList must be
        // non-null, or building the id list throws.
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        boolean deleteSuccess = false;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            return false;
        } else {
            // Each session becomes one SessionListCoreId carrying both its encrypted and plain
            // feedback and trade ids.
            ArrayList<SessionListCoreId> sessionDeletions = new ArrayList(subjectInquiry.sessionList.size());
            Iterator sessionIterator = subjectInquiry.sessionList.iterator();
            while (sessionIterator.hasNext()) {
                Session session = (Session) sessionIterator.next();
                sessionDeletions.add(new SessionListCoreId(session.encryFeedbackId, session.encryTradeId, session.feedbackId, session.tradeId));
            }

            String jsonString = JsonNodeMapper.toJson(sessionDeletions);
            // Folder names are normalized: "send_list" in any letter case becomes "SEND_LIST", and
            // anything else, null included, becomes "REC_AGGREGATED".
            folder = "SEND_LIST".equalsIgnoreCase(folder) ? "SEND_LIST" : "REC_AGGREGATED";
            OceanServerResponse serverResponse = mApiMessage.feedbackMessageDelete(accountInfo.accessToken, folder, jsonString, 74147);
            if (serverResponse != null && serverResponse.responseCode == 200) {
                // A 200 response with a deleteRecordsCount of 0 still reports false; a count of 1
                // or more reports true.
                deleteSuccess = serverResponse.entity.get("deleteRecordsCount").asInt() >= 1;
            }

            return deleteSuccess;
        }
    }

    /**
     * 判断是否可以转化为询盘 (return true)
     */
    public boolean fetchConvertToRfq(String subject) throws Exception {
        // Sends the subject to the conversion check and returns true only for a 200 response whose
        // entity reads as true.
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        boolean result = false;
        MemberInterface memberInterface = MemberInterface.getInstance();
        if (!memberInterface.hasAccountInfo()) {
            return result;
        }
        String accessToken = memberInterface.getCurrentAccountAccessToken();
        OceanServerResponse serverResponse = mApiMessage.fetchIsConvertToRfq(accessToken, subject);
        if (serverResponse != null && serverResponse.responseCode == 200) {
            // The null check comes before unboxing, so a missing value gives false instead of an
            // exception.
            Boolean res = serverResponse.entity.asBoolean();
            if (res != null && res) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 永久删除数据
     */
    public boolean feedbackMessageDeleteForever(SubjectInquiry subjectInquiry) throws Exception {
        // Builds the same id list as feedbackMessageDelete but sends no folder, and gives the same
        // false result without an account.
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        boolean deleteSuccess = false;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo == null) {
            return false;
        } else {
            ArrayList<SessionListCoreId> sessionDeletions = new ArrayList(subjectInquiry.sessionList.size());
            Iterator sessionIterator = subjectInquiry.sessionList.iterator();
            while (sessionIterator.hasNext()) {
                Session session = (Session) sessionIterator.next();
                sessionDeletions.add(new SessionListCoreId(session.encryFeedbackId, session.encryTradeId, session.feedbackId, session.tradeId));
            }

            String jsonString = JsonNodeMapper.toJson(sessionDeletions);
            OceanServerResponse serverResponse = mApiMessage.feedbackMessageDeleteForever(accountInfo.accessToken, jsonString, 74147);
            if (serverResponse != null && serverResponse.responseCode == 200) {
                // As in feedbackMessageDelete, success requires at least one deleted record in a
                // 200 response.
                deleteSuccess = serverResponse.entity.get("deleteRecordsCount").asInt() >= 1;
            }

            return deleteSuccess;
        }
    }
}
