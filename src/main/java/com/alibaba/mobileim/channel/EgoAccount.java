/*
 * Wraps an IEgoAccount that holds the logged-in account's state, and forwards most reads and
 * writes to it while keeping the last value in a field. The account and ID getters convert raw ids
 * with AccountUtils against IMChannel.sAppId, and the ID is resolved once and then cached. Cloud
 * settings are exported and restored as a flat JSON string under seven fixed keys. Flags about the
 * PC client being online live only in this class and are pushed to MessageNotificationManager on
 * each get and set.
 */
package com.alibaba.mobileim.channel;

import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.constant.WXType.WXInitState;
import com.alibaba.mobileim.channel.constant.WXType.WXLoginState;
import com.alibaba.mobileim.channel.constant.WXType.WXOnlineState;
import com.alibaba.mobileim.channel.service.IEgoAccount;
import com.alibaba.mobileim.channel.service.WXContextDefault;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.exception.WXRuntimeException;

import org.json.JSONException;
import org.json.JSONObject;

public class EgoAccount {

	private static final String TAG = EgoAccount.class.getSimpleName();
	private static final String APITAG = TAG + ".api";

	private boolean mIsPCWWOnline;
	private boolean mIsReceiveMsgWhenPCWWOnline = true;
	private boolean mPushMsgWhenPCWWOnline;
	private WXOnlineState mOnlineState = WXOnlineState.online;
	private String mToken;
	private String mAccount;
	private String mId;
	private String mLId;
	private LoginParam mParam = new LoginParam();
	private IEgoAccount mEgo;
	private String mAuthUrl;
	private String mSignKey;
	private String mSignValue;
	private long mCloudOpenTime;
	/**
	 * Holds the int code of a WXInitState and stays 0 until setInitState runs.
	 */
	private int initState;
	/**
	 * Counts the ID mismatches seen in getID. Only the first ten can throw in debug builds.
	 */
	private int mTBSCount;

	/**
	 * Fails fast on a null ego, then reads the account once.
	 */
	EgoAccount(IEgoAccount ego) throws WXRuntimeException, RemoteException {
		if (ego == null) {
			throw new WXRuntimeException("IWXContext object is null.");
		}
		mEgo = ego;
		mAccount = mEgo.getAccount();
	}

	public LoginParam getLoginParam() {
		WxLog.v(APITAG, "getLoginParam");
		return mParam;
	}

	public IEgoAccount asInterface() {
		return mEgo;
	}

	/**
	 * Asks the ego on every call, so the field only mirrors the last value read or set.
	 */
	public WXOnlineState getOnlineState() {
		mOnlineState = WXOnlineState.valueOf(mEgo.getOnlineState());
		WxLog.i(APITAG, "getOnlineState:" + mOnlineState);
		return mOnlineState;
	}

	/**
	 * Writes to the ego before the local copy, so an exception from the ego leaves the field
	 * unchanged.
	 */
	public void setOnlineState(WXOnlineState state) {
		WxLog.i(APITAG, "setOnlineState:" + state);
		mEgo.setOnlineState(state.getValue());
		mOnlineState = state;
	}

	public WXLoginState getLoginState() {
		WXLoginState state = WXLoginState.idle;
		state = state.valueOf(mEgo.getLoginState());
		WxLog.i(APITAG, "getLoginState:" + state.getValue());
		return state;
	}

	/**
	 * Falls back to idle and logs a warning when WXInitState.valueOf rejects the stored code.
	 */
	public WXInitState getInitState() {
		WXInitState state;
		try {
			state = WXInitState.valueOf(initState);
		} catch (Exception e) {
			WxLog.w(TAG, e);
			state = WXInitState.idle;
		}
		return state;
	}

	public void setInitState(WXInitState state) {
		initState = state.getValue();
	}

	/**
	 * Refreshes mAccount with the raw value from the ego, but returns it converted by
	 * getLAccountOrId for the current app id.
	 */
	public String getAccount() {
		mAccount = mEgo.getAccount();
		WxLog.d(APITAG, "getAccount:" + mAccount + " appId:" + IMChannel.sAppId);

		return AccountUtils.getLAccountOrId(mAccount, IMChannel.sAppId);
	}

	public String getToken() {
		mToken = mEgo.getLoginToken();
		return mToken;
	}

	/**
	 * 设置网站登录的token
	 * 
	 * @param key
	 * @param token
	 */
	public void setSignWebToken(String key, String token) {
		mEgo.setSignWebToken(key, token);
		mSignKey = key;
		mSignValue = token;
	}

	/**
	 * 绑定手机或修改手机的时候重置token
	 * 
	 * @param token
	 */
	public void resetToken(final String token) {
		mEgo.updateTokenAfterBindPhone(token);
		mToken = token;
	}

	/**
	 * 获取EGO内部ID
	 */
	public String getEgoId() {
		return mEgo.getId();
	}

	/**
	 * Resolves the ID only while mLId is null. After that the cached value is returned, and later
	 * changes in the ego are not seen here.
	 */
	public String getID() {
		if (mLId == null) {

			String tempID = getEgoId();
			// If an earlier mId differs from the ego's id, the first ten such mismatches throw in
			// debug builds. In every other case the ego's id then replaces mId.
			if (!TextUtils.isEmpty(mId)) {
				String msg = null;
				if (!AccountUtils.equalAccount(tempID, mId)) {
					if (mTBSCount++ < 10) {
						msg = "tempID=" + tempID + " mId=" + mId;
						if (IMChannel.DEBUG) {
							throw new WXRuntimeException(msg);
						}
					}

				}
			}
			mId = tempID;

			WxLog.v(APITAG, "getID(), id=" + mId);
		
			mLId = AccountUtils.getLAccountOrId(mId, IMChannel.sAppId);
		}
		return mLId;
	}

	/**
	 * The ego is updated first, so the new id is already stored there even if the debug check
	 * below throws. mId is filled only while it is empty, and mLId is left as it is.
	 */
	public void setID(String id) {
		WxLog.d(APITAG, "setID, id=" + id + " appid:" + IMChannel.sAppId);

		String traceback = "";
		if (!TextUtils.isEmpty(id)) {
			AccountUtils.getShortUserID(id);
		}

		mEgo.setId(id);

		String newId = AccountUtils.getLAccountOrId(id, IMChannel.sAppId);
		String msg = null;
		if (!TextUtils.isEmpty(mId)) {
			if (!AccountUtils.equalAccount(mId, newId)) {
				msg = " mid=" + mId + " newId=" + newId + " account=" + mAccount;
				if (IMChannel.DEBUG) {
					throw new WXRuntimeException(msg);
				}
			}
		}
		if (TextUtils.isEmpty(mId)) {
			mId = newId;
		}

		if (msg != null) {
			traceback += msg + "-------" + WXUtil.dumpCallStackTrace();
		}
	}

	public String getSignKey() {
		mSignKey = mEgo.getSignKey();
		return mSignKey;
	}

	public String getSignValue() {
		mSignValue = mEgo.getSignValue();
		return mSignValue;
	}

	/**
	 * 返回的authUrl
	 */
	public String getAuthUrl() {
		mAuthUrl = mEgo.getAuthUrl();
		WxLog.d(APITAG, "getAuthUrl:" + mAuthUrl);
		return mAuthUrl;
	}

	public boolean isLoginSuccess() {
		WXLoginState state = WXLoginState.valueOf(mEgo.getLoginState());
		return state == WXLoginState.success;
	}

	public long getServerTime() {
		return mEgo.getServerTime();
	}

	public long getCloudOpenTime() {
		mCloudOpenTime = mEgo.getCloudGetQStatBTime();
		return mCloudOpenTime;
	}

	/**
	 * Builds a new JSON object from the ego's cloud values. A JSONException is logged, and
	 * whatever was added before it is still returned.
	 */
	public String getExtraInfo() {
		JSONObject json = new JSONObject();
		try {
			json.put(CloudExpire, mEgo.getCloudExpire());
			json.put(CloudGetQStatBtime, mEgo.getCloudGetQStatBTime());
			json.put(CloudQToken, mEgo.getCloudQToken());
			json.put(CloudState, mEgo.isCloudOpened());
			json.put(CloudToken, mEgo.getCloudToken());
			json.put(CloudTokenTime, mEgo.getCloudTokenTime());
			json.put(CloudUniqKey, mEgo.getCloudUniqKey());

		} catch (JSONException e) {
			WxLog.e("WxException", e.getMessage(), e);
		}
		return json.toString();
	}

	/**
	 * Null or empty input is ignored, and only the keys that are present are applied. For example,
	 * {"CloudState":true} updates only the opened flag. On a parse or type error, keys already
	 * applied stay set and the rest are skipped.
	 */
	public void setExtraInfo(String jsonCloud) {
		if (!TextUtils.isEmpty(jsonCloud)) {
			try {
				JSONObject json = new JSONObject(jsonCloud);
				if (json.has(CloudExpire)) {
					mEgo.setCloudExpire(json.getLong(CloudExpire));
				}
				if (json.has(CloudGetQStatBtime)) {
					mEgo.setCloudGetQStatBTime(json.getLong(CloudGetQStatBtime));
				}
				if (json.has(CloudQToken)) {
					mEgo.setCloudQToken(json.getString(CloudQToken));
				}
				if (json.has(CloudState)) {
					mEgo.setCloudIsOpened(json.getBoolean(CloudState));
				}
				if (json.has(CloudToken)) {
					mEgo.setCloudToken(json.getString(CloudToken));
				}
				if (json.has(CloudTokenTime)) {
					mEgo.setCloudTokenTime(json.getLong(CloudTokenTime));
				}
				if (json.has(CloudUniqKey)) {
					mEgo.setCloudUniqKey(json.getString(CloudUniqKey));
				}

			} catch (JSONException e) {
				WxLog.e("WxException", e.getMessage(), e);
			}

		}
	}

	/**
	 * Also pushes the flag to MessageNotificationManager, so this getter has a side effect.
	 */
	public boolean isNotifyMsgWhenPCWWOnline() {
		MessageNotificationManager.getInstance().setReceive(
				mIsReceiveMsgWhenPCWWOnline);
		return mIsReceiveMsgWhenPCWWOnline;
	}

	/**
	 * 设置当旺旺电脑版在线时，不发通知消息。默认会收消息并发通知。
	 * 
	 * @param isNotify
	 *            true:会收消息并通知。false：收消息但不通知。
	 */
	public void setNotifyMsgWhenPCWWOnline(boolean isNotify) {
		mIsReceiveMsgWhenPCWWOnline = isNotify;
		MessageNotificationManager.getInstance().setReceive(
				mIsReceiveMsgWhenPCWWOnline);
	}

	/**
	 * 旺旺电脑版是否在线
	 */
	public boolean isPCWWOnline() {
		// As with the notify flag, the getter re-sends the stored value to the manager.
		MessageNotificationManager.getInstance().setPcWWOnline(mIsPCWWOnline);
		return mIsPCWWOnline;
	}

	/**
	 * The manager is updated before the field.
	 */
	protected void setPCWWOnline(boolean isPCWWOnline) {
		MessageNotificationManager.getInstance().setPcWWOnline(isPCWWOnline);
		mIsPCWWOnline = isPCWWOnline;
	}

	/**
	 * @return true:外部接口；false：SDK本身的接口
	 */
	public boolean isProxy() {
		// True when the ego is anything other than the SDK's WXContextDefault implementation.
		return !(mEgo instanceof WXContextDefault);
	}

	/**
	 * Keys shared by getExtraInfo and setExtraInfo. Renaming one stops strings saved earlier from
	 * being read back.
	 */
	private static final String CloudExpire = "CloudExpire";
	private static final String CloudGetQStatBtime = "CloudGetQStatBtime";
	private static final String CloudQToken = "CloudQToken";
	private static final String CloudState = "CloudState";
	private static final String CloudToken = "CloudToken";
	private static final String CloudTokenTime = "CloudTokenTime";
	private static final String CloudUniqKey = "CloudUniqKey";

	public boolean isPushMsgWhenPCWWOnline() {
		return mPushMsgWhenPCWWOnline;
	}

	/**
	 * 当旺旺或淘宝电脑版在线时，是否推送消息，默认不推送 true:推送 false：不推送 默认为false。
	 * 
	 * @param isPush
	 */
	public void setPushMsgWhenPCWWOnline(boolean isPush) {
		mPushMsgWhenPCWWOnline = isPush;
	}
}
