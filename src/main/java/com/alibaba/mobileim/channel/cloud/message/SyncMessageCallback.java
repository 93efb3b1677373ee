/*
 * Drives one cloud message-sync request under a 60-second watchdog, with retry branches. request()
 * arms a timer on the main looper. internalRequest then calls syncFastMessages, or syncMessages
 * when verification is needed. Subclasses send the query and feed the reply to
 * parseCloudBinaryLogResponse, which builds messages through convertMessages. Server error codes
 * go through reponseError to a token refresh, password verification or a status query
 * (openSyncState, then parseResult), and that path may call syncMessages again. isTimeOut and
 * mErrorReported, set under the object's monitor, keep a timeout from following a reported error
 * and keep errors from being passed on after a timeout.
 */
package com.alibaba.mobileim.channel.cloud.message;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.cloud.common.CloudJsonNameConst;
import com.alibaba.mobileim.channel.cloud.common.CloudRequestCallback;
import com.alibaba.mobileim.channel.cloud.common.CloudTcpChannelSocket;
import com.alibaba.mobileim.channel.cloud.itf.CloudGetQStatRequest;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.WxLog;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

abstract class SyncMessageCallback extends CloudRequestCallback {

	/**
	 * Bounds of the sync window, in seconds, as the 30-day check in validTimeZone shows;
	 * parseResult and validOpenTime move mEndTime.
	 */
	protected long mStartTime, mEndTime;
	private boolean mNeedVerify;
	/**
	 * Set on the first 50006 or 51005 reply, so only that first one triggers a status re-query;
	 * later ones end with error 6.
	 */
	private volatile boolean isParamErrorNotFirst;
	protected int mCount;
	protected String mNextKey;
	/**
	 * Set by the timer; once true, the request steps start no new network work and results are no
	 * longer delivered.
	 */
	protected volatile boolean isTimeOut;

	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set under the monitor once an error has been passed on, so the timer stays silent if it
	 * fires later.
	 */
	private boolean mErrorReported;
	/**
	 * Runs on the main thread 60 seconds after request(); it marks the request as timed out and
	 * reports error 9, unless an error was already reported.
	 */
	private Runnable mTimeOunt = new Runnable() {
		@Override
		public void run() {
			synchronized (SyncMessageCallback.this) {
				if (mErrorReported) {
					return;
				}
				isTimeOut = true;
			}
			if(mCallback != null){
				mCallback.onError(9, "");
			}
		}
	};
	SyncMessageCallback(EgoAccount account, int appId, IWxCallback callback, long startTime,
			long endTime, int count, String nextKey, boolean needVerify) {
		super(account, appId, callback);
		mStartTime = startTime;
		mEndTime = endTime;
		mNeedVerify = needVerify;
		mCount = count;
		mNextKey = nextKey;
	}

	@Override
	public void onError(int errorCode, String msg) {
		boolean report;
		synchronized (this) {
			// Errors that arrive after the timeout are swallowed, since the caller has already had
			// error 9.
			report = !isTimeOut;
			if (report) {
				mErrorReported = true;
			}
		}
		if(report) {
			// Cancelling the pending timer keeps a timeout error from following this one.
			handler.removeCallbacks(mTimeOunt);
			if(mCallback != null){
				mCallback.onError(errorCode, msg);
			}
		}
	}
	
	@Override
	public void request() {
		// The timer is armed before super.request(), so it covers the whole exchange, including
		// any retries it triggers.
		handler.postDelayed(mTimeOunt, 60000);
		super.request();
	}
	
	@Override
	protected void internalRequest(boolean sync) {
		if(!isTimeOut) {
			if (!mNeedVerify) {
				syncFastMessages(sync);
			}else{
				try {
					// The result is not used here; a failure is only logged, and syncMessages
					// still runs.
					mSyncEnv.isCloudOpened();
				} catch (Exception e) {
					WxLog.e("WxException", e.getMessage(), e);
				}
				syncMessages(sync);
			}
		}
	}

	protected abstract void syncFastMessages(boolean sync);

	protected abstract void syncMessages(final boolean sync);

	protected abstract List<IMsg> convertMessages(JSONObject result);
	
	
	/**
	 * Receives the getQStat status reply from the TCP or async HTTP path; a single non-null string
	 * is parsed, and anything else becomes error 11 through the outer onError.
	 */
	private IWxCallback mGetSyncStateCallback = new  IWxCallback() {

		@Override
		public void onSuccess(Object... results) {
			if(results != null && results.length == 1){
				String msgs = (String)results[0];
				if(msgs != null){
					parseResult(msgs.getBytes());
					return;
				}
			}
			onError(11, "");
		}

		@Override
		public void onProgress(int progress) {
			if(mCallback != null){
				mCallback.onProgress(progress);
			}
		}

		@Override
		public void onError(int errorCode, String description) {
			SyncMessageCallback.this.onError(errorCode, description);
		}
		
	};
	
	/**
	 * Asks the server for the sync status; a synchronous HTTP reply goes straight to parseResult,
	 * while TCP and async HTTP replies arrive through mGetSyncStateCallback.
	 */
	private void openSyncState(boolean sync) {
		if(!isTimeOut) {
			CloudGetQStatRequest getQstatRequest = new CloudGetQStatRequest();
			String actor = getActor();
			// Server time is in milliseconds; the request and its token use seconds.
			long now = mEgoAccount.getServerTime() / 1000;
			
			getQstatRequest.addActor(actor);
			getQstatRequest.addNow(now);
			// A failure to read the token or key is only logged, so the request can go out without
			// them.
			try {
				getQstatRequest.addToken(mSyncEnv.getCloudToken(), now, actor);
				getQstatRequest.addKey(mSyncEnv.getCloudUniqKey());
				} catch (Exception e) {
					WxLog.e("WxException", e.getMessage(), e);
				}
			
			if(isUseTcpChannel()){
				CloudTcpChannelSocket.request(mEgoAccount, mGetSyncStateCallback, 8194, getQstatRequest.getRequestParamForTcpChannel());
			}else{
				if (sync) { // 同步请求
					byte[] rawPostResp = HttpChannel.getInstance().syncPostRequest(HttpChannel.getCloudBaseUrl() + "imcloud/auth/chat/getQStat",
							getQstatRequest.getParams());
					parseResult(rawPostResp);
				} else { // 异步请求
					HttpChannel.getInstance().asyncPostRequest(HttpChannel.getCloudBaseUrl() + "imcloud/auth/chat/getQStat",
							getQstatRequest.getParams(), mGetSyncStateCallback);
				}
			}
		}
	}


	/**
	 * Receives the message-list reply and hands a single non-null string to
	 * parseCloudBinaryLogResponse; anything else ends in error 11.
	 */
	@Override
	public void onSuccess(Object... results) {
		if (results != null && results.length == 1) {
			String msgs = (String) results[0];
			WxLog.v("msgsync", "获取漫游消息成功，msgs = "+msgs);
			if (msgs != null){
				parseCloudBinaryLogResponse(msgs.getBytes());
				return;
			}else {
				WxLog.d(TAG, msgs);
			}
		}
		onError(11, "");
	}

	/**
	 * Handles the getQStat reply. TCP replies are read as plain text; HTTP replies are decrypted
	 * first. stat "0" records sync as closed and reports error 4. stat "1" stores btime, then
	 * either syncs (when a qtoken exists) or verifies the password. Every other outcome ends in
	 * error 0.
	 */
	private void parseResult(byte[] rawPostResp) {
		final String response; // 解析
		if (isUseTcpChannel()) {
			response = new String(rawPostResp);
		} else {
			response = decryptCloudResponse(rawPostResp);
		}
		WxLog.v(TAG, "dev.log "+response);
		if (response != null) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject != null) {
					int retCode = jsonObject.getInt(CloudJsonNameConst.getRetCodeName(isUseTcpChannel()));
					if (retCode == 0) {
						JSONObject result = jsonObject.getJSONObject("result");
						String stat = result.getString("stat");
						long btime = result.getLong("btime");
						if ("0".equals(stat)) {
							// 关闭了同步功能
							try {
								mSyncEnv.setCloudIsOpened(false);
							} catch (Exception e) {
								WxLog.e("WxException", e.getMessage(), e);
							}
							onError(4, "漫游未开启，请开启漫游");
							return;
						} else if ("1".equals(stat)) {
							//APPLICATION LEVEL 存储漫游帐号操作时间
							try {
								mSyncEnv.setCloudIsOpened(true);
								mSyncEnv.setCloudGetQStatBTime(btime);
							} catch (Exception e) {
								WxLog.e("WxException", e.getMessage(), e);
							}
							// Starts as true, so a failure to read the qtoken leads to password
							// verification.
							boolean qTokenIsEmpty = true;
							try {
								qTokenIsEmpty = TextUtils.isEmpty(mSyncEnv.getCloudQToken());
							} catch (Exception e) {
								WxLog.e("WxException", e.getMessage(), e);
							}
							if (!qTokenIsEmpty) {
								// btime becomes the end of the window: with start 1000, btime 900
								// gives 900 < 1000, so syncMessages runs; btime 1200 skips the
								// request and reports an empty list.
								mEndTime = Long.valueOf(btime);
								if (mEndTime < mStartTime) {
									syncMessages(true);
								} else {
									if(!isTimeOut) {
										handler.removeCallbacks(mTimeOunt);
										if(mCallback != null){
											mCallback.onSuccess(new ArrayList<IMsg>());
										}
									}
								}
								return;
							}else{
								// 校验登录密码，获取Qtoken
								verifyPassword();
								return;
							}
						}
					} else {
						// Codes handled by reponseError stop here; other codes are committed to
						// TBS when mAppId is 2 and then end in error 0.
						if(reponseError(retCode)){
							return;
						}
						if (mAppId == 2) {
							TBS.Ext.commitEvent(24207, Integer.valueOf(0), response, "0");
						}
					}
				}
			} catch (JSONException e) {
			}
		}
		onError(0, "");
	}

	/**
	 * Runs VerifySyncPwdCallback on the same channel. On success it syncs; its errors first get a
	 * chance at reponseError's retries before reaching the caller.
	 */
	private void verifyPassword() {
		if(!isTimeOut) {
			// 校验登录密码
			VerifySyncPwdCallback verifyCallback = new VerifySyncPwdCallback(mEgoAccount, mAppId, new IWxCallback() {

				@Override
				public void onSuccess(Object... results) {
					syncMessages(true);
				}

				@Override
				public void onProgress(int progress) {
					if (mCallback != null) {
						mCallback.onProgress(progress);
					}
				}

				@Override
				public void onError(int errorCode, String description) {
					if (!reponseError(errorCode)) {
						SyncMessageCallback.this.onError(errorCode, description);
					}
				}
			}, "");
			
			verifyCallback.setUseTcpChannel(isUseTcpChannel());
			verifyCallback.request();
		}
	}
	
	// 处理错误，是否在这里重新请求
	private boolean reponseError(int retCode) {
		// Returns true when the code has been handled here and the caller must stop. For
		// 51001/51003 the counter is bumped first: the first two such errors retry getToken, and
		// the third falls through to false.
		switch (retCode) {
			case 51001:
			case 51003:
				//  重新获取Token，最多重试3次
				mGetRctCntsTimes ++;
				if(mGetRctCntsTimes < 3) {
					getToken();
					return true;
				}
				break;
			case 51002:
				//  校验登录密码
				verifyPassword();
				return true;
			case 51004:
				// 重新获取漫游状态
				openSyncState(true);
				return true;
			// 51000 ends the request with a success that carries two nulls instead of a list.
			case 51000:
				// 回调空结果
				if(!isTimeOut) {
					handler.removeCallbacks(mTimeOunt);
					if(mCallback != null){
						mCallback.onSuccess(null, null);
					}
				}
				return true;
		}
		return false;
	}
	
	/**
	 * Parses the message-list reply. On retCode 0 the result is converted and passed on together
	 * with the optional nextKey. Error codes go to reponseError and then to the 50006/51005
	 * handling. A null body, a parse failure or any other code ends in error 254.
	 */
	protected void parseCloudBinaryLogResponse(byte[] rawPostResp) {
		if (rawPostResp != null) {
			String response = null;
			try {
	            response = decryptCloudResponse(rawPostResp);
	            if(mPref != null){
	            	mPref.end();
	            }else{
	            	WxLog.e(TAG, "mpref is null");
	            }
	            WxLog.d(TAG, "dev.log BinaryLogResponse " + response);
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject != null) {
					int retCode = jsonObject.getInt(CloudJsonNameConst.getRetCodeName(isUseTcpChannel()));
					if (retCode == 0) {
						JSONObject result = jsonObject.getJSONObject("result");
						if(result != null){
							String nextKey = null;
	
							if(result.has("nextKey")){
								nextKey = result.getString("nextKey");
							}
							List<IMsg> msgs = convertMessages(result);
							// The timeout is checked after conversion, so messages converted after
							// the timer fired are not delivered.
							if(isTimeOut) return;
							handler.removeCallbacks(mTimeOunt);
							if (mCallback != null) {
								mCallback.onSuccess(msgs, nextKey);
							}
							return;
						}
					} else {
						if (reponseError(retCode)) {
							return;
						} else {
							if((retCode == 50006 || retCode == 51005) && !isParamErrorNotFirst){
								// 首次参数错误时重新获取漫游状态
								isParamErrorNotFirst = true;
								openSyncState(true);
								return;
							}else if (retCode == 50006 || retCode == 51005) {
								onError(6, "");
								return;
							}
							if (mAppId == 2) {
								TBS.Ext.commitEvent(24207, Integer.valueOf(0), response, "0");
							}
						}
					}
				}
			} catch (JSONException e) {
				WxLog.e("WxException", e.getMessage(), e);
				if (!TextUtils.isEmpty(response)) {
					if (mAppId == 2) {
						TBS.Ext.commitEvent(24207, Integer.valueOf(0), response, "0");
					}
				}
			} catch(Exception e) {
				WxLog.e("WxException", e.getMessage(), e);
				if (!TextUtils.isEmpty(response)) {
					if (mAppId == 2) {
						TBS.Ext.commitEvent(24207, Integer.valueOf(0), response, "0");
					}
				}
			}
		}
		onError(254, "");
	}
	
	/**
	 * Returns true when a sync request is still needed. A stored btime later than mEndTime moves
	 * mEndTime forward; if end ≥ start after that, it returns false; otherwise the 30-day clamp
	 * decides.
	 */
	protected boolean validOpenTime() throws RemoteException {
		if (mSyncEnv.getCloudGetQStatBTime() > 0) {
			if(mSyncEnv.getCloudGetQStatBTime() > mEndTime) {
				mEndTime = mSyncEnv.getCloudGetQStatBTime();
			}
			if (mEndTime >= mStartTime) {
				return false;
			}
		}
		return validTimeZone();
	}
	
	protected boolean validTimeZone() {
		// mEndTime 不早于服务器时间之前30天
		if((mEgoAccount.getServerTime() - 2592000000L)> mEndTime * 1000){
			mEndTime = mEgoAccount.getServerTime() / 1000 - 2592000L;
		}
		if (mEndTime < mStartTime) {
			return true;
		}
		return false;
	}
		
}
