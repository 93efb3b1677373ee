/*
 * Fetches OpenIM profiles for a list of user ids from the cloud service. The constructor copies
 * the ids. internalRequest builds a signed CloudProfileRequest with each id converted and encoded,
 * then sends it over TCP, or over HTTP either synchronously or asynchronously. The reply reaches
 * parseResult, directly or through onSuccess. On retCode 0, parseResult hands the decrypted JSON
 * text unchanged to the caller; other outcomes retry the token or report an error.
 */
package com.alibaba.mobileim.channel.cloud.message;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.cloud.common.CloudJsonNameConst;
import com.alibaba.mobileim.channel.cloud.common.CloudRequestCallback;
import com.alibaba.mobileim.channel.cloud.itf.CloudProfileRequest;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.Base64Util;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncOpenIMProfileCallback extends CloudRequestCallback{

	private List<String> uids;
	
	public SyncOpenIMProfileCallback(EgoAccount account, int appid, List<String> users, IWxCallback callback) {
		super(account, appid, callback);
		// The ids go into a separate list, so later changes to the caller's list do not affect the
		// request; null or empty input still sends an empty uids array.
		uids = new ArrayList<String>();
		if(users != null && !users.isEmpty()){
			uids.addAll(users);
		}
	}

	@Override
	public void onSuccess(Object... results) {
		if(results != null && results.length == 1){
			String profileRet = (String)results[0];
			if(profileRet != null){
				parseResult(profileRet.getBytes());
				return;
			}
		}
		// A missing or malformed reply goes straight to mCallback as error 11, without passing
		// through onError.
		if (mCallback != null) {
			mCallback.onError(11, "");
		}	
	}
	
	@Override
	protected void internalRequest(boolean sync) {
		CloudProfileRequest request = new CloudProfileRequest();
		String actor = getActor();
		request.addActor(actor);
		request.addNow(mEgoAccount.getServerTime()/1000L);
		try {
			request.addKey(mSyncEnv.getCloudUniqKey());
			request.addToken(mSyncEnv.getCloudToken(),
					mEgoAccount.getServerTime() / 1000L, actor);
		} catch (Exception e) {
			WxLog.e("WxException", e.getMessage(), e);
		}
		JSONArray uidsJ = new JSONArray();
		if (!uids.isEmpty()) {
			try {
				int i = 0;
				// Each id goes through hupanIdToTbId and then fetchEcodeLongUserId, in list order;
				// a JSONException stops the loop, and the array keeps the ids added so far.
				for (String id : uids) {
					uidsJ.put(i++,
							Base64Util.fetchEcodeLongUserId(AccountUtils
									.hupanIdToTbId(id)));
				}
			} catch (JSONException e) {
				WxLog.e("WxException", e.getMessage(), e);
			}
		}
		request.addUids(uidsJ.toString());
		request.addUids(uidsJ);
		if (isUseTcpChannel()) {
			requestTcpChannel(request.getRequestParamForTcpChannel());
		} else {
			if (sync) { // 同步请求
				byte[] rawPostResp = HttpChannel.getInstance().syncPostRequest(
						HttpChannel.getCloudBaseUrl()
								+ "imcloud/openim/user/profile",
						request.getParams());
				parseResult(rawPostResp);
			} else { // 异步请求
				HttpChannel.getInstance().asyncPostRequest(
						HttpChannel.getCloudBaseUrl()
								+ "imcloud/openim/user/profile",
						request.getParams(), this);
			}
		}
	}
	
	@Override
	protected int getCommonCmd() {
		return 12289;
	}

	/**
	 * Decrypts the reply on both channels. On retCode 0 it passes the whole JSON text to
	 * mCallback. For 51001/51003 it retries getToken while the counter stays below 3. Other
	 * failures are committed to TBS for app id 2 and end in error 254.
	 */
	protected void parseResult(byte[] rawPostResp) {
		String response =  decryptCloudResponse(rawPostResp);
		try {
			if(IMChannel.DEBUG){
				WxLog.d(TAG, "openIMProfile:"+response );
			}
			JSONObject jsonObject = new JSONObject(response);
			int retCode = jsonObject.getInt(CloudJsonNameConst.getRetCodeName(isUseTcpChannel()));
			if (retCode == 0) {//成功
				if (mCallback != null) {
					mCallback.onSuccess(response);
				}
				return;
			} else if (retCode == 51001
					|| retCode == 51003) {
				mGetRctCntsTimes++;
				if (mGetRctCntsTimes < 3) {// 重新获取Token
					getToken();
					return;
				}
			}
			if (mAppId == 2) {
				TBS.Ext.commitEvent(24207, Integer.valueOf(0),
						response, "0");
			}
		} catch (JSONException e) {
			if (!TextUtils.isEmpty(response)) {
				if (mAppId == 2) {
					TBS.Ext.commitEvent(24207, Integer.valueOf(0), response, "0");
				}
			}
			WxLog.e("WxException", e.getMessage(), e);
		}
		onError(254, "");
	}
}
