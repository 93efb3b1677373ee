/*
 * Fetches product and business-card data from the chat API and keeps parsed business cards in a
 * local SQLite table keyed by message id. A single lazily created instance holds the ApiChat
 * service and, when built, registers BusinessCardColumns with DatabaseCache through
 * getTableClazzDeclare. Network methods return a parsed body only for a non-null response with
 * code 200, and null otherwise. saveBusinessCardInfo stores the card as JSON text and
 * getBusinessCardInfo turns that text back into an object, so both rely on the same
 * BusinessCardInfo shape.
 */
package android.alibaba.hermes.im.sdk.biz;

import android.alibaba.hermes.im.ImDatabaseConstants;
import android.alibaba.hermes.im.sdk.api.ApiChat;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfoList;
import android.alibaba.hermes.im.sdk.pojo.ProductContent;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.rate.sdk.biz.BizRate;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;

import unnamed.AndroidUtil;
import unnamed.AppContextHolder;
import unnamed.ServiceCache;
import unnamed.JsonNodeMapper;

public class BizBusinessCard implements ApiTableClazzDeclare {
	
	private ApiChat mApiChat;
	private static BizBusinessCard sInstance;
	
	/**
	 * Synchronized so that two threads calling this for the first time still create only one
	 * instance.
	 */
	public static synchronized BizBusinessCard getInstance() {
		if (sInstance == null) {
			sInstance = new BizBusinessCard();
		}
		return sInstance;
	}
	
	private BizBusinessCard() {
		mApiChat = ServiceCache.getService(ApiChat.class);
		// Registers this object as a column declarer; DatabaseCache gets the columns from
		// getTableClazzDeclare below.
		DatabaseCache.getInstance().declareColumnsClass(this);
	}
	
	public ProductContent productContent(String targetId, int targetType) throws ServerStatusException, InvokeException {
		// The currency code is the user's rate setting for the device country, so prices in the
		// returned content follow that choice.
		String currencyCode = BizRate.getInstance().getSelectCurrencySettings(AndroidUtil.getCountry(AppContextHolder.getInstance().getContext()));
		AccountInfo info = MemberInterface.getInstance().getCurrentAccountInfo();
		// Unlike the other calls here, a signed-out user still sends the request, with an empty
		// string as the access token.
		OceanServerResponse response = mApiChat.productContent(info == null ? "" : info.accessToken, targetId, targetType, currencyCode);
		if (response != null) {
			if (response.responseCode == 200) {
				return (ProductContent) response.getBody(ProductContent.class);
			}
		}
		
		return null;
	}
	
	/**
	 * No request is sent without a signed-in account; the result is then null, as it is for a null
	 * or non-200 response.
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
	
	public void saveBusinessCardInfo(String messageId, BusinessCardInfo businessCardInfo) {
		if(!TextUtils.isEmpty(messageId) && businessCardInfo != null) {
			try {
				ContentValues values = new ContentValues();
				values.put("_message_id", messageId);
				// The whole card is serialized into one JSON column, so a change to
				// BusinessCardInfo fields changes what older rows parse back into.
				values.put("_business_card_info", JsonNodeMapper.toJson(businessCardInfo));
				// The row is keyed by message id, the same key that getBusinessCardInfo and
				// deleteBusinessCardInfo use.
				SQLiteOpenManager.getInstance().doSaveDataAction("_tb_business_card", values,
						"_message_id=?", new String[] { messageId });
			} catch (Exception e) {
				// Serialization or write failures are printed and swallowed, so the caller gets no
				// signal that nothing was stored.
				e.printStackTrace();
			}
		}
	}
	
	public BusinessCardInfo getBusinessCardInfo(String messageId) {
		BusinessCardInfo ret = null;
		if (!TextUtils.isEmpty(messageId)) {
			SQLiteOpenManager mgr = SQLiteOpenManager.getInstance();
			if (mgr == null) {
				return ret;
			}
			
			Cursor cursor = mgr.doQueryDataAction("SELECT * FROM _tb_business_card where _message_id=?",
					new String[] { messageId });
			try {
				// Only the first matching row is read; further rows with the same message id are
				// ignored.
				if (cursor.moveToNext()) {
					int index = cursor.getColumnIndex("_business_card_info");
					ret = JsonNodeMapper.fromJson(cursor.getString(index), BusinessCardInfo.class);
					return ret;
				}
			} catch (Exception e) {
				// A parse or read failure is printed and the method falls through to return null.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return ret;
	}
	
	public void deleteBusinessCardInfo(String messageId) {
		// A null or empty id deletes nothing.
		if(TextUtils.isEmpty(messageId)) {
			return;
		}
		SQLiteOpenManager mgr = SQLiteOpenManager.getInstance();
		mgr.doDeleteDataAction(
				"_tb_business_card",
				"_message_id=?",
				new String[] { messageId });
	}

	@Override
	public ArrayList<Class<?>> getTableClazzDeclare() {
		// Declares the one columns class for the business-card table.
		ArrayList<Class<?>> colums = new ArrayList<Class<?>>();
		colums.add(ImDatabaseConstants.BusinessCardColumns.class);
		return colums;
	}

}
