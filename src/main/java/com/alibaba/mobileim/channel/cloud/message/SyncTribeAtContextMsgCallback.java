package com.alibaba.mobileim.channel.cloud.message;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.cloud.common.CloudJsonNameConst;
import com.alibaba.mobileim.channel.cloud.common.CloudPerfUtils;
import com.alibaba.mobileim.channel.cloud.common.CloudRequestCallback;
import com.alibaba.mobileim.channel.cloud.common.CloudTcpChannelSocket;
import com.alibaba.mobileim.channel.cloud.itf.CloudGetQStatRequest;
import com.alibaba.mobileim.channel.cloud.itf.CloudTribeAtMsgFastRequest;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.WxLog;
import com.taobao.statistic.TBS;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the context around an @-message in a tribe from the cloud. needVerify picks the path
 * with a password or the fast path without one. A single 60 s timer covers the whole chain, and
 * once it fires every later result or error is dropped.
 */
public class SyncTribeAtContextMsgCallback extends CloudRequestCallback {

	private static final int MAX_COUNT = 40;
	private static final int MIN_COUNT = 2;
    private int count;
    private long time;
    private long tribeId;
    private String uid;
    private long uuid;
    private boolean needVerify;
    private int rangeFlag;
	private volatile boolean isParamErrorNotFirst;
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean mErrorReported;

	/**
	 * Runs on the main looper. It sets isTimeOut first, so any reply that arrives later is
	 * ignored, then reports code 9 once.
	 */
	private Runnable mTimeOut = new Runnable() {
		@Override
		public void run() {
			synchronized (SyncTribeAtContextMsgCallback.this) {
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
    protected volatile boolean isTimeOut;
    /**
     * Receives the getQStat reply; the reply must be exactly one String, otherwise it reports code
     * 11.
     */
    private IWxCallback mGetSyncStateCallback = new IWxCallback(){

		@Override
		public void onSuccess(Object... result) {
			if(result == null || result.length != 1){
				onError(11, "");
				return;
			}
			String res = (String) result[0];
			if(res != null){
				parseResult(res.getBytes());
			}else{
				onError(11, "");
			}
		}

		@Override
		public void onProgress(int progress) {
			if(mCallback != null){
				mCallback.onProgress(progress);
			}
		}

		@Override
		public void onError(int code, String info) {
			SyncTribeAtContextMsgCallback.this.onError(code, info);
		}

	};



    public SyncTribeAtContextMsgCallback(EgoAccount acc, int appId,  IWxCallback callback,long time,String uid,long uuid,int count, int rangeFlag, boolean needVerify,long tribeId) {
        super(acc, appId, callback);
        this.time = time;
        this.uid = uid;
        this.uuid = uuid;
        this.count = count;
        this.tribeId = tribeId;
        this.needVerify = needVerify;
        this.rangeFlag = rangeFlag;
    }
    
	/**
	 * Only the first outcome before the timeout reaches mCallback; cancelling the timer stops it
	 * from also reporting code 9 afterwards.
	 */
	@Override
	public void onError(int errCode, String errInfo) {
		boolean report;
		synchronized (this) {
			report = !isTimeOut;
			if (report) {
				mErrorReported = true;
			}
		}
		if(report){
			handler.removeCallbacks(mTimeOut);
			if(mCallback != null){
				mCallback.onError(errCode, errInfo);
			}
		}
	}

	@Override
	public void request() {
		// The timer is posted before the request starts so it also covers token retries, password
		// checks and state queries (60000 ms = 60 s).
		handler.postDelayed(mTimeOut, 60000L);
		super.request();
	}

	@Override
	public void onSuccess(Object... result) {
		if(result == null || result.length != 1){
			onError(11, "");
			return;
		}
		String res = (String) result[0];		
		WxLog.v("dev.gamma", "获取漫游消息成功，msgs = " + res);
		// 二进制云消息
		if(res != null){
			parseCloudBinaryLogResponse(res.getBytes());
		}else{
			WxLog.d(TAG, res);
			onError(11, "");
		}
	}

	@Override
	protected void internalRequest(boolean sync) {
		if(!isTimeOut){
			if(!needVerify){
				syncFastMessages(sync);
			}else{
          	syncMessages(sync);
			}
		}
	}


	/**
	 * TCP replies are used as plain text and HTTP replies are decrypted first. Any path that does
	 * not return ends in onError(0).
	 */
	private void parseResult(byte[] res) {
		String result = null;
		if (isUseTcpChannel()) {
			result = new String(res);
		} else {
			// 解密
			result = decryptCloudResponse(res);
		}
		WxLog.v(TAG,"dev.beta "+result);
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				if(json == null){
				    onError(0, "");
                    return;
                }
				int retCode = json.getInt(CloudJsonNameConst.getRetCodeName(this.isUseTcpChannel()));
				if (retCode == 0) {
					JSONObject subJson = json.getJSONObject("result");
					String stat = subJson.getString("stat");
					long btime = subJson.getLong("btime");
					// stat "0" means the cloud is off and the call fails with code 4. stat "1"
					// records that it is open along with btime, then continues.
					if("0".equals(stat)){
						try {
							mSyncEnv.setCloudIsOpened(false);
						} catch (Exception e) {
                            WxLog.e("WxException", e.getMessage(),e);
						}
                        onError(4, "漫游未开启，请开启漫游");
						return;
					}else if("1".equals(stat)){
						try {
							mSyncEnv.setCloudIsOpened(true);
							mSyncEnv.setCloudGetQStatBTime(btime);
						} catch (Exception e) {
                            WxLog.e("WxException", e.getMessage(),e);
						}
						// If reading the QToken throws, it is treated as missing, so the password
						// is verified instead.
						boolean invalidCloudToken = false;
						try {
							invalidCloudToken = TextUtils.isEmpty(mSyncEnv
									.getCloudQToken());
						} catch (Exception e) {
                            WxLog.e("WxException", e.getMessage(),e);
							invalidCloudToken = true;
						}	
						if(!invalidCloudToken){
							syncMessages(true);
						}else{
							verifyPassword();
						}
						return;
					}
				} else if(responseError(retCode)){
					return;
				} else {
					if (mAppId == 2) {
						TBS.Ext.commitEvent(24207, Integer.valueOf(0), result, "0");
					}
				}
			}catch (JSONException e) {
			}
		}
        onError(0, "");
	}
	
	/**
	 * Returns true when the code was handled, either by a new step or by a final callback, so the
	 * caller must not report it again.
	 */
	private boolean responseError(int retCode) {
		switch (retCode) {
		case 51001:
		case 51003:
			// The counter is pre-incremented and shared with the base class, so at most two token
			// retries happen (1 and 2 pass, 3 falls through).
			if(++mGetRctCntsTimes < 3){
				getToken();
				return true;
			}
			return false;
		case 51002:
			verifyPassword();
			return true;
		case 51004:
			openSyncState(true);
			return true;
		// Reports success with two nulls (no messages). It returns true even after a timeout so no
		// error follows.
		case 51000:
			if(!isTimeOut){
	            handler.removeCallbacks(mTimeOut);
				if(mCallback != null){
					mCallback.onSuccess(null,null);
					return true;
				}
			}
			return true;
		}
		return false;
	}

	private void verifyPassword() {
		if(!isTimeOut){
	        VerifySyncPwdCallback pwdCallback = new VerifySyncPwdCallback(mEgoAccount,
	                mAppId, new IWxCallback(){

	            @Override
	            public void onSuccess(Object... result) {
	                syncMessages(true);
	            }

				@Override
				public void onProgress(int progress) {
					if(mCallback != null){
						mCallback.onProgress(progress);
					}
				}

	            @Override
	            public void onError(int code, String info) {
	                // Password errors go through responseError first, so retryable codes are
	                // retried rather than reported.
	                if(!responseError(code)){
						SyncTribeAtContextMsgCallback.this.onError(code, info);
					}
	            }
	            
	        }, "");
	        pwdCallback.setUseTcpChannel(this.isUseTcpChannel());
	        pwdCallback.request();
		}
	}
	
	private void openSyncState(boolean sync){
		if(!isTimeOut){
			CloudGetQStatRequest request = new CloudGetQStatRequest();
			String actor = getActor();
	        // Server time is converted from ms to whole seconds, e.g. 12345678 → 12345.
	        long now = mEgoAccount.getServerTime()/1000L;
	        request.addActor(actor);
	        request.addNow(now);
			try {
				// A failure here is only logged; the request still goes out.
				request.addToken(mSyncEnv.getCloudToken(), now, actor);
				request.addKey(mSyncEnv.getCloudUniqKey());
			} catch (Exception e) {
                WxLog.e("WxException", e.getMessage(),e);
			} 
	        if (isUseTcpChannel()) {
	        	/**
		         * Tcp 连接方式
		         */
		        CloudTcpChannelSocket.request(mEgoAccount, mGetSyncStateCallback, 8194, request.getRequestParamForTcpChannel());
	        } else {
	        	// With sync true the HTTP call blocks the current thread and the reply is parsed
	        	// inline.
	        	if (sync) {
	        		byte[] res = HttpChannel.getInstance().syncPostRequest(HttpChannel.getCloudBaseUrl() + "imcloud/auth/chat/getQStat", request.getParams());
	        		parseResult(res);
	        	} else {
	        		HttpChannel.getInstance().asyncPostRequest(HttpChannel.getCloudBaseUrl() + "imcloud/auth/chat/getQStat", request.getParams(), mGetSyncStateCallback);
	        	}
	        }
		}
	}
	
	private void syncMessages(final boolean sync){
		if(!isTimeOut){
			CloudTribeAtMsgFastRequest mCloudMsgFastRootRequest = new CloudTribeAtMsgFastRequest();
	        String actor = getActor();
	        long now = mEgoAccount.getServerTime()/1000L;
	        mCloudMsgFastRootRequest.addActor(actor);
	        mCloudMsgFastRootRequest.addNow(now);
	        mCloudMsgFastRootRequest.addCount(count);
	        mCloudMsgFastRootRequest.addUid(uid);
	        mCloudMsgFastRootRequest.addUUid(uuid);
	        // The count is clamped to [2, 40]: 1 → 2, 100 → 40, 10 stays 10.
	        if (count < MIN_COUNT) {
	        	mCloudMsgFastRootRequest.addCount(MIN_COUNT);
	        }else{
	        	if (count > MAX_COUNT) {
	        		mCloudMsgFastRootRequest.addCount(MAX_COUNT);
	        	}
	        }
	        try {
	        	mCloudMsgFastRootRequest.addKey(mSyncEnv.getCloudUniqKey());
				mCloudMsgFastRootRequest.addToken(mSyncEnv.getCloudToken(), now, actor);
				mCloudMsgFastRootRequest.addPwd(mSyncEnv.getCloudQToken(), now, actor);

			} catch (Exception e) {
                WxLog.e("WxException", e.getMessage(),e);
			}
	        mCloudMsgFastRootRequest.addTime(time);
	        mCloudMsgFastRootRequest.addTribeId(tribeId);
	        mCloudMsgFastRootRequest.addRangeFlag(rangeFlag);
	        WxLog.d(TAG, "dev.alpha syncAtContextMessages " + mCloudMsgFastRootRequest.getParams().toString());
	        // Timing starts here and ends in parseCloudBinaryLogResponse.
	        mPref = new CloudPerfUtils("syncTribeAtContextMessage",isUseTcpChannel());
	        mPref.begin();
	        if (isUseTcpChannel()) {
	        	/**
		         * Tcp 连接方式
		         */
		        requestTcpChannel(mCloudMsgFastRootRequest.getRequestParamForTcpChannel());
	        }
		}
	}

	/**
	 * Same as syncMessages but without addPwd.
	 */
	private void syncFastMessages(final boolean sync){
		if(!isTimeOut){
			CloudTribeAtMsgFastRequest tmp = new CloudTribeAtMsgFastRequest();
			String actor = getActor();	
			long now = mEgoAccount.getServerTime()/1000L;
			tmp.addActor(actor);
			tmp.addNow(now);
	        tmp.addCount(count);
	        tmp.addUid(uid);
	        tmp.addUUid(uuid);
	        if (count < MIN_COUNT) {
	        	tmp.addCount(MIN_COUNT);
	        }else{
	        	if (count > MAX_COUNT) {
	        		tmp.addCount(MAX_COUNT);
	        	}
	        }
			try {
				tmp.addKey(mSyncEnv.getCloudUniqKey());
				tmp.addToken(mSyncEnv.getCloudToken(), now, actor);
			} catch (Exception e) {
                WxLog.e("WxException", e.getMessage(),e);
			} 
			tmp.addTime(time);
	        tmp.addTribeId(tribeId);
	        tmp.addRangeFlag(rangeFlag);

	        WxLog.d(TAG, "dev.alpha " + "syncFastAtContextMessages " + tmp.getParams().toString());
			mPref = new CloudPerfUtils("fastSyncTribeAtContextMessage",isUseTcpChannel());
			mPref.begin();
	        if (isUseTcpChannel()) {
	        	/**
		         * Tcp 连接方式
		         */
		        requestTcpChannel(tmp.getRequestParamForTcpChannel());
	        } 
		}
	}

	/**
	 * The reply is always decrypted here, whatever the channel, unlike parseResult. Every path
	 * that does not return ends in onError(254), including null input and parse exceptions.
	 */
	protected void parseCloudBinaryLogResponse(byte[] res) {
		String result = null;
		if (res != null) {
			try {
				// 解密
				result = decryptCloudResponse(res);
				if (mPref != null) {
					mPref.end();
				} else {
					WxLog.e(TAG, "mpref is null");
				}
				WxLog.d(TAG, "漫游@消息上下文: " + result);
				JSONObject json = new JSONObject(result);
				if(json == null){
                    onError(254, "");
                    return;
                }
				int retCode = json.getInt(CloudJsonNameConst.getRetCodeName(this.isUseTcpChannel()));
				if (retCode == 0) {
					JSONObject subJson = json.getJSONObject("result");
					if(subJson == null){
						onError(254, "");
						return;
					}
					List<IMsg> msgList = convertMessages(subJson);
					// A reply that arrives after the timeout is dropped without a callback.
					if(!isTimeOut){
			            handler.removeCallbacks(mTimeOut);
						if (mCallback != null) {
							mCallback.onSuccess(msgList);
						}
					}
					return;
				} else if(responseError(retCode)){
					return;
				} else {
					
					// The first param error re-queries the sync state; a second one fails with
					// code 6. The volatile flag makes this a one-shot retry.
					if(retCode == 50006 ||
							retCode == 51005){
						if(isParamErrorNotFirst){
							onError(6, "");
							return;
						}
						isParamErrorNotFirst = true;
						openSyncState(true);
						return;
					}
					// Codes that are not handled are sent to statistics only for app 2, then fall
					// through to onError(254).
					if (mAppId == 2) {
						TBS.Ext.commitEvent(24207, Integer.valueOf(0), result, "0");
					}
				}
			} catch (JSONException e) {
                WxLog.e("WxException", e.getMessage(),e);
				if(!TextUtils.isEmpty(result)){
					if (mAppId == 2) {
						TBS.Ext.commitEvent(24207, Integer.valueOf(0), result, "0");
					}
				}
			} catch (Exception e) {
                WxLog.e("WxException", e.getMessage(),e);
				if(!TextUtils.isEmpty(result)){
					if (mAppId == 2) {
						TBS.Ext.commitEvent(24207, Integer.valueOf(0), result, "0");
					}
				}
			}
		}
        onError(254, "");
	}

	private List<IMsg> convertMessages(JSONObject json) {
	    return CloudChatSyncUtil.parseAtCloudMsgContent(json, null, mEgoAccount.getID());
	}

	@Override
	protected int getCommonCmd() {
		return 4113;
	}
}
