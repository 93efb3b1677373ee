/*
 * Wraps chat-related server calls and keeps three kinds of local data: fast-reply texts, cached
 * contact supplement info, and per-account timestamps in shared preferences. Most server methods
 * look up the signed-in account, send its access token, and return a parsed body or flag only when
 * the response is non-null with code 200; otherwise they return null or false. Contact info is
 * meant to flow from getIntlContactInfoFromServer into saveIntlContactInfo and back out through
 * getIntlContactInfoFromCache, with expireTime carried through unchanged. Multi-row writes run
 * between onBeginTransaction and onEndTransaction, with success marked only after every row is
 * written.
 */
package android.alibaba.hermes.im.sdk.biz;

import android.alibaba.hermes.im.ImDatabaseConstants;
import android.alibaba.hermes.im.model.FastReplyModel;
import android.alibaba.hermes.im.sdk.api.ApiChat;
import android.alibaba.hermes.im.sdk.pojo.AccountCardInfo;
import android.alibaba.hermes.im.sdk.pojo.AccountPrivacyInfo;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfoList;
import android.alibaba.hermes.im.sdk.pojo.ContactSupplementInfo;
import android.alibaba.hermes.im.sdk.pojo.ContactSupplementInfoList;
import android.alibaba.hermes.im.sdk.pojo.SupportCardTypeList;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageInfo;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageList;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.ocean.OceanServerResponse;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;
import java.util.List;

import unnamed.ServiceCache;

/**
 * Holds chat network calls and the fast-reply table. Every construction registers the
 * FastReplyColumns and ContactColumns classes with DatabaseCache.
 */
public class BizChat implements ApiTableClazzDeclare {
    private static final String TAG = "BizChat";
    private ApiChat mApiChat;
    private static BizChat sSingltone;

    public BizChat() {
        mApiChat = ServiceCache.getService(ApiChat.class);
        DatabaseCache.getInstance().declareColumnsClass(this);
    }

    /**
     * Synchronized lazy creation of the shared instance used by callers of getInstance.
     */
    public static synchronized BizChat getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizChat();
        }
        return sSingltone;
    }
    
    /**
     * Same rules as the business-card parser: null without a signed-in account, for a null
     * response, or for any code other than 200.
     */
    public BusinessCardInfoList parseCardMessages(String messageContent) throws InvokeException, ServerStatusException {
    	BusinessCardInfoList businessCardInfoList = null;
    	AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
    	if (accountInfo != null) {
	        OceanServerResponse l_ServerResp = mApiChat.parseCardMessages(accountInfo.accessToken, messageContent, 74147);
	        if (l_ServerResp != null) {
	            if (l_ServerResp.responseCode == 200) {
	            	businessCardInfoList = (BusinessCardInfoList) l_ServerResp.getBody(BusinessCardInfoList.class);
	            }
	        }
    	}
        return businessCardInfoList;
    }
    
    public boolean requestBusinessCard(String targetId, String threadId) throws InvokeException, ServerStatusException {
    	boolean result = false;
    	AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
    	if (accountInfo != null) {
    		OceanServerResponse l_ServerResp = mApiChat.requestBusinessCard(accountInfo.accessToken, targetId, threadId, 74147);
	        if (l_ServerResp != null) {
	            if (l_ServerResp.responseCode == 200) {
	            	// The reply's success field decides the result; a signed-out user, a null
	            	// response or a non-200 code all leave false.
	            	result = l_ServerResp.entity.get("success").asBoolean();
	            }
	        }
    	}
        return result;
    }
    
    public boolean sendBusinessCard(String targetId, String threadId) throws InvokeException, ServerStatusException {
    	boolean result = false;
    	AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
    	if (accountInfo != null) {
    		OceanServerResponse l_ServerResp = mApiChat.sendBusinessCard(accountInfo.accessToken, targetId, threadId, 74147);
	        if (l_ServerResp != null) {
	            if (l_ServerResp.responseCode == 200) {
	            	// Same pattern as requestBusinessCard: only a 200 reply's success field can
	            	// turn the result true.
	            	result = l_ServerResp.entity.get("success").asBoolean();
	            }
	        }
    	}
        return result;
    }
    
    /**
     * The only server call here that sends no access token, so it runs the same whether or not an
     * account is signed in.
     */
    public SupportCardTypeList getAccountCardConfig() throws InvokeException, ServerStatusException {
    	SupportCardTypeList typeLists = null;
        OceanServerResponse l_ServerResp = mApiChat.getCardConfig();
        if (l_ServerResp != null) {
            if (l_ServerResp.responseCode == 200) {
            	typeLists = (SupportCardTypeList) l_ServerResp.getBody(SupportCardTypeList.class);
            }
        }
        return typeLists;
    }
    
    public AccountCardInfo getAccountCardInfo(String aliId, String memberId, String sceneId, String sceneExtra) throws InvokeException, ServerStatusException {
    	AccountCardInfo cardInfo = null;
    	AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
    	if (accountInfo != null) {
	        // The signed-in user's token is sent along with the target's aliId, memberId and scene
	        // values; the result is null on any non-200 outcome.
	        OceanServerResponse l_ServerResp = mApiChat.getCardAccountInfo(accountInfo.accessToken, aliId, memberId, sceneId, sceneExtra, 74147);
	        if (l_ServerResp != null) {
	            if (l_ServerResp.responseCode == 200) {
	            	cardInfo = (AccountCardInfo) l_ServerResp.getBody(AccountCardInfo.class);
	            }
	        }
    	}
        return cardInfo;
    }
    
    public AccountPrivacyInfo getAccountPrivacyInfo(String aliId) throws InvokeException, ServerStatusException {
    	AccountPrivacyInfo privacyInfo = null;
    	AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
    	if (accountInfo != null) {
	        OceanServerResponse l_ServerResp = mApiChat.getAccountPrivacyInfo(accountInfo.accessToken, aliId);
	        if (l_ServerResp != null) {
	            if (l_ServerResp.responseCode == 200) {
	            	privacyInfo = (AccountPrivacyInfo) l_ServerResp.getBody(AccountPrivacyInfo.class);
	            }
	        }
    	}
        return privacyInfo;
    }
    
    /**
     * Returns null when no account is signed in, the response is null or not 200, or the body is
     * missing; otherwise the body's messageList, which may itself be null.
     */
    public List<MessageInfo> getOneTouchMessagGroup() throws ServerStatusException, InvokeException {
    	AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
    	List<MessageInfo> messageGroup = null;
    	if(accountInfo != null) {
    		OceanServerResponse response = mApiChat.getOneTouchMessageGroup(accountInfo.accessToken);
    		if(response != null) {
    			if(response.responseCode == 200) {
    				MessageList list = (MessageList) response.getBody(MessageList.class);
    				if(list != null)
    					messageGroup = list.messageList;
    			}
    		}
    	}
    	return messageGroup;
    }

    /**
     * Reads every fast reply stored for userId; each row's id, content and type are copied, and
     * the user id is set from the argument rather than read from the column.
     */
    public List<FastReplyModel> loadFastReplyList(String userId) {
        Cursor cursor = null;
        List<FastReplyModel> list = null;
        try {
            list = new ArrayList<FastReplyModel>();
            cursor = SQLiteOpenManager.getInstance().doQueryDataAction("SELECT * FROM _tb_fast_reply where _user_id=?",
                    new String[] { userId });
            while (cursor.moveToNext()) {
                FastReplyModel item = new FastReplyModel();
                item.setId(cursor.getString(cursor.getColumnIndex("_id")));
                item.setFastReplyContent(cursor.getString(cursor.getColumnIndex("_content")));
                item.setType(cursor.getInt(cursor.getColumnIndex("_type")));
                item.setUserId(userId);
                list.add(item);
            }
            // Returning inside try still runs the finally block, so the cursor is closed before
            // the list reaches the caller.
            return list;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after a failure; an empty list rather than null lets callers iterate
        // without a check.
        return new ArrayList<FastReplyModel>(0);
    }

    public void saveFastReply(List<FastReplyModel> list) {
        // A null or empty list returns before a transaction is opened.
        if (list == null || list.isEmpty()) {
            return;
        }
        SQLiteOpenManager.getInstance().onBeginTransaction();
        try {
            for (FastReplyModel reply : list) {
                ContentValues values = new ContentValues();
                values.put("_content", reply.getFastReplyContent());
                values.put("_type", reply.getType());
                values.put("_user_id", reply.getUserId());
                // No selection and no _id value are passed, unlike editFastReply, which targets an
                // existing row by _id.
                SQLiteOpenManager.getInstance().doSaveDataAction("_tb_fast_reply", values, null, null);
            }
            // Success is marked only after the loop; an exception skips this line, and
            // onEndTransaction in finally still runs.
            SQLiteOpenManager.getInstance().onSetTransactionSuccessful();
        } finally {
            SQLiteOpenManager.getInstance().onEndTransaction();
        }
    }

    /**
     * Single-item save with the same column mapping as the list version but no transaction of its
     * own.
     */
    public void saveFastReply(FastReplyModel model) {
        if (model != null) {
            ContentValues values = new ContentValues();
            values.put("_content", model.getFastReplyContent());
            values.put("_type", model.getType());
            values.put("_user_id", model.getUserId());
            SQLiteOpenManager.getInstance().doSaveDataAction("_tb_fast_reply", values, null, null);
        }
    }

    /**
     * The model's id picks the row; content, type and user id are all rewritten from the model.
     */
    public void editFastReply(FastReplyModel model) {
        if (model != null) {
            ContentValues values = new ContentValues();
            values.put("_content", model.getFastReplyContent());
            values.put("_type", model.getType());
            values.put("_user_id", model.getUserId());
            SQLiteOpenManager.getInstance().doSaveDataAction("_tb_fast_reply", values,
                    "_id=?", new String[] { model.getId() });
        }
    }

    /**
     * Deletes by the model's id; a null model does nothing.
     */
    public void removeFastReply(FastReplyModel model) {
        if (model != null) {
            SQLiteOpenManager.getInstance().doDeleteDataAction(
                    "_tb_fast_reply",
                    "_id=?",
                    new String[] { model.getId() });
        }
    }

    /**
     * Supplement info (names, company, portrait) of the given IM users, as cached in
     * _tb_contact_info; users without a row are left out. Returns null for an empty id list.
     */
    public ContactSupplementInfoList getIntlContactInfoFromCache(ArrayList<String> userIds) {
        if (userIds == null || userIds.isEmpty()) {
            return null;
        }
        ContactSupplementInfoList result = new ContactSupplementInfoList();
        ArrayList<ContactSupplementInfo> infos = new ArrayList<ContactSupplementInfo>();
        Cursor cursor = null;
        try {
            // Builds one placeholder per id, e.g. three ids give "?,?,?", so the ids are bound as
            // arguments instead of placed in the SQL text.
            StringBuilder marks = new StringBuilder("?");
            for (int i = 1; i < userIds.size(); i++) {
                marks.append(",?");
            }
            cursor = SQLiteOpenManager.getInstance().doQueryDataAction("SELECT * FROM _tb_contact_info where _user_id in ("
                    + marks + ")", userIds.toArray(new String[userIds.size()]));
            while (cursor != null && cursor.moveToNext()) {
                ContactSupplementInfo info = new ContactSupplementInfo();
                info.loginId = cursor.getString(cursor.getColumnIndex("_user_id"));
                info.accountId = cursor.getString(cursor.getColumnIndex("_member_seq"));
                info.companyName = cursor.getString(cursor.getColumnIndex("_company_name"));
                info.portraitPath = cursor.getString(cursor.getColumnIndex("_avatar_url"));
                info.fullName = cursor.getString(cursor.getColumnIndex("_full_name"));
                info.firstName = cursor.getString(cursor.getColumnIndex("_first_name"));
                info.lastName = cursor.getString(cursor.getColumnIndex("_last_name"));
                info.expireTime = cursor.getLong(cursor.getColumnIndex("_expire_time"));
                infos.add(info);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        result.setLstAccount(infos);
        // The count is the number of rows found, which can be smaller than userIds.size() when
        // some users have no cached row.
        result.setAccountNum(infos.size());
        return result;
    }

    /**
     * Asks the server for the supplement info of the given IM users. Each entry is stamped with
     * the time it was fetched, which decides when the cached copy goes stale. Returns null when
     * no account is signed in or the reply is not 200.
     */
    public ContactSupplementInfoList getIntlContactInfoFromServer(ArrayList<String> userIds) throws InvokeException, ServerStatusException {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        // A null or empty id list also yields null, without a request.
        if (accountInfo == null || userIds == null || userIds.isEmpty()) {
            return null;
        }
        // The ids go to the server as one comma-joined string, e.g. ["a","b"] becomes "a,b".
        OceanServerResponse response = mApiChat.getIntlContactInfo(accountInfo.accessToken, TextUtils.join(",", userIds));
        ContactSupplementInfoList list = null;
        if (response != null && response.responseCode == 200) {
            list = (ContactSupplementInfoList) response.getBody(ContactSupplementInfoList.class);
        }
        if (list != null && list.getLstAccount() != null) {
            long now = System.currentTimeMillis();
            for (ContactSupplementInfo info : list.getLstAccount()) {
                // Only entries with expireTime zero or less are stamped with the current time; a
                // positive value from the server is kept as is.
                if (info.expireTime <= 0) {
                    info.expireTime = now;
                }
            }
        }
        return list;
    }

    /**
     * Stores the entries in _tb_contact_info, replacing an older row of the same user.
     */
    public void saveIntlContactInfo(ContactSupplementInfoList contactSupplementInfoList) {
        if (contactSupplementInfoList == null || contactSupplementInfoList.getLstAccount() == null
                || contactSupplementInfoList.getLstAccount().isEmpty()) {
            return;
        }
        SQLiteOpenManager.getInstance().onBeginTransaction();
        try {
            for (ContactSupplementInfo info : contactSupplementInfoList.getLstAccount()) {
                // Entries that are null or have an empty loginId are skipped, since loginId is the
                // row key.
                if (info == null || TextUtils.isEmpty(info.loginId)) {
                    continue;
                }
                // Delete-then-insert inside the same transaction keeps at most one row per user
                // id.
                SQLiteOpenManager.getInstance().doDeleteDataAction("_tb_contact_info", "_user_id=?", new String[] { info.loginId });
                ContentValues values = new ContentValues();
                values.put("_user_id", info.loginId);
                values.put("_member_seq", info.accountId);
                values.put("_company_name", info.companyName);
                values.put("_avatar_url", info.portraitPath);
                values.put("_full_name", info.fullName);
                values.put("_first_name", info.firstName);
                values.put("_last_name", info.lastName);
                // expireTime is stored unchanged and is what getIntlContactInfoFromCache reads
                // back into each entry.
                values.put("_expire_time", info.expireTime);
                SQLiteOpenManager.getInstance().doSaveDataAction("_tb_contact_info", values, null, null);
            }
            SQLiteOpenManager.getInstance().onSetTransactionSuccessful();
        } finally {
            SQLiteOpenManager.getInstance().onEndTransaction();
        }
    }

    String makePlaceholders(List<String> conversationIds) {
        if (conversationIds.size() < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(conversationIds.size()*2 - 1);
            // Single quotes are doubled so each id stays one SQL string literal
            sb.append('\'').append(String.valueOf(conversationIds.get(0)).replace("'", "''")).append('\'');
            for (int i = 1; i < conversationIds.size(); i++) {
                sb.append(",").append('\'').append(String.valueOf(conversationIds.get(i)).replace("'", "''")).append('\'');
            }
            return sb.toString();
        }
    }

    @Override
    public ArrayList<Class<?>> getTableClazzDeclare() {
        // Declares both the fast-reply and the contact columns, which the tables used above rely
        // on.
        ArrayList<Class<?>> colums = new ArrayList<Class<?>>();
        colums.add(ImDatabaseConstants.FastReplyColumns.class);
        colums.add(ImDatabaseConstants.ContactColumns.class);
        return colums;
    }

    /**
     * The key is a fixed prefix plus the account's aliId, so each account keeps its own value;
     * nothing is saved when signed out or when the token is empty.
     */
    public void saveNewContactReadTimes(Context context) {
        AccountInfo info = MemberInterface.getInstance().getCurrentAccountInfo();
        if (info != null && !TextUtils.isEmpty(info.accessToken)) {
            AppCacheSharedPreferences.putCacheLong(context, "new_contact_read_time_mills" + info.aliId, System.currentTimeMillis());
        }
    }

    public long getNewContactReadTimes(Context context) {
        AccountInfo info = MemberInterface.getInstance().getCurrentAccountInfo();
        if (info != null && !TextUtils.isEmpty(info.accessToken)) {
            long times = AppCacheSharedPreferences.getCacheLong(context, "new_contact_read_time_mills" + info.aliId);
            // A negative stored value is returned as 0.
            return times < 0 ? 0L : times;
        }
        // Signed out or with an empty token, the result is 0.
        return 0;

    }

    /**
     * Stores the time the caller passes, not the current time, under a per-account key.
     */
    public void saveNewContactRecommendTimes(Context context, long time) {
        AccountInfo info = MemberInterface.getInstance().getCurrentAccountInfo();
        if (info != null && !TextUtils.isEmpty(info.accessToken)) {
            AppCacheSharedPreferences.putCacheLong(context, "new_contact_new_recommend_time_mills" + info.aliId, time);
        }
    }

    public long getNewContactRecommendTimes(Context context) {
        AccountInfo info = MemberInterface.getInstance().getCurrentAccountInfo();
        if (info != null && !TextUtils.isEmpty(info.accessToken)) {
            // Reads the value saved by saveNewContactRecommendTimes for the same aliId; negative
            // values come back as 0.
            long times = AppCacheSharedPreferences.getCacheLong(context, "new_contact_new_recommend_time_mills" + info.aliId);
            return times < 0 ? 0L : times;
        }
        return 0;
    }
}
