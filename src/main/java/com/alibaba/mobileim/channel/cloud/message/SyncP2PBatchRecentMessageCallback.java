/*
 * Fetches the latest messages for a batch of peers from the cloud in one request, over the TCP
 * channel or over HTTP, and reports them to the caller's callback. request() arms a 60-second
 * timer on the main looper before sending. internalRequest builds the request, and the reply
 * reaches parseResult either through onSuccess or directly on the synchronous HTTP path;
 * parseResult then picks the TCP or HTTP parser. The volatile flag and the synchronized
 * claimResult let the timer and a successful parse deliver at most one of their two outcomes.
 */
package com.alibaba.mobileim.channel.cloud.message;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.cloud.common.CloudPerfUtils;
import com.alibaba.mobileim.channel.cloud.common.CloudRequestCallback;
import com.alibaba.mobileim.channel.cloud.common.CloudTcpChannelSocket;
import com.alibaba.mobileim.channel.cloud.itf.CloudGetRecentBatchMsgRequest;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.Base64Util;
import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云端批量获取最近消息
 */
public class SyncP2PBatchRecentMessageCallback extends CloudRequestCallback{
	/**
	 * Peer ids mapped to a per-peer long value, handed unchanged to the request's uid list.
	 */
	private Map<String, Long> mUidMap;
	/**
	 * Number of recent messages to ask for per request, sent as the count field.
	 */
	private int mCount ;
	/**
	 * Set once by claimResult, either when the timer fires first or when a parse delivers success;
	 * onSuccess, internalRequest and both parsers then skip their work. Volatile so the
	 * main-thread timer and network threads see the change.
	 */
	private volatile boolean mIsTimeOut;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs 60 seconds after request(); if no result was claimed yet it claims one and reports
     * error code 0 with an empty message.
     */
    private Runnable mTimeout = new Runnable() {
        public void run() {
            if (!claimResult()) {
                return;
            }
            if (mCallback != null) {
                mCallback.onError(0, "");
            }
        }
    };
	public SyncP2PBatchRecentMessageCallback(EgoAccount account, Map<String, Long> uidMap, int appId,int count, IWxCallback callback) {
		super(account, appId, callback);
		mUidMap = uidMap;
		mIsTimeOut = false;
		mCount = count;
	}

	@Override
	protected int getCommonCmd() {
		return 4106;
	}

	@Override
	public void request(){
		// Armed before super.request() so the 60000 ms limit covers the whole exchange; the
		// success paths and both onError methods remove it again.
		handler.postDelayed(mTimeout, 60000);
		super.request();
	}
	
	@Override
	public void onSuccess(Object... args) {
		// A reply that arrives after the result was claimed is dropped silently.
		if(!mIsTimeOut){
			if(mPref!=null)
				mPref.end();
			// Only a single non-null string argument counts as a reply; anything else falls
			// through to error code 0.
			if (args != null && args.length == 1) {
					String result = (String)args[0];
					if (result != null) {
						parseResult(result.getBytes());
						return;
					}
					WxLog.d(TAG, result);
			}
			onError(0,"");
		}
	}
	@Override
	public void onError(int code, String info) {
		// Cancels the pending timeout so it cannot report a second error after this one.
		handler.removeCallbacks(mTimeout);
		super.onError(code, info);
	}
	@Override
	protected void internalRequest(boolean sync){
		if(!mIsTimeOut){
			mPref = new CloudPerfUtils("syncBatchP2pMessages",isUseTcpChannel());
			mPref.begin();
			// The TCP request carries only actor, count and uids; the HTTP one also adds the
			// current server time in seconds, a token and a unique key.
			if(isUseTcpChannel()){
				CloudGetRecentBatchMsgRequest request = new CloudGetRecentBatchMsgRequest();
				String actor = getActor();
				request.addActor(actor);
				request.addCount(mCount);
				request.addUids(mUidMap);
				CloudTcpChannelSocket.request(mEgoAccount, this, getCommonCmd(), request.getRequestParamForTcpChannel());
			}else{
				CloudGetRecentBatchMsgRequest request = new CloudGetRecentBatchMsgRequest();
				String actor = getActor();
				// Server time is in milliseconds, so 12345678 becomes 12345; the same value goes
				// into the token.
				long now  = mEgoAccount.getServerTime() / 1000;
				request.addActor(actor);
				request.addNow(now);
				request.addCount(mCount);
				request.addUids(mUidMap);
				try {
					request.addToken(mSyncEnv.getCloudToken(), now,actor);
					request.addKey(mSyncEnv.getCloudUniqKey());
				} catch (Exception e) {
					WxLog.e("WxSdk", e.getMessage(), e);
				}
				// In sync mode the reply is parsed on this thread; in async mode this object is
				// passed as the callback, so the body comes back through onSuccess.
				if(sync){
					byte[] result = HttpChannel.getInstance().syncPostRequest(HttpChannel.getCloudBaseUrl() + "imcloud/chat/log/batchex",
					    request.getParams());
					parseResult(result);
				}else{
					HttpChannel.getInstance().asyncPostRequest(HttpChannel.getCloudBaseUrl() + "imcloud/chat/log/batchex", request.getParams(),
							this);
				}
			}
		}
	}
	
	private void parseTcpResult(byte[] content){
		if(!mIsTimeOut){
			try {
				// Raw byte count of the reply, passed to the caller as the fourth success
				// argument.
				int size = content.length;
				String jsonStr = new String(content);
				WxLog.v(TAG, "alex.dev "+jsonStr);
				JSONObject json = new JSONObject(jsonStr);
				if (json != null) {
					int code = json.getInt("code");
					if (code == 0) {
						Map<String, Object> recentMsgs = new HashMap<String, Object>();
						Map<String, String> nextKeyMaps = new HashMap<String, String>();
						JSONObject result = json.getJSONObject("result");
						String actor = mEgoAccount.getID();
						JSONArray items = result.getJSONArray("items");
						int length = items.length();
						for (int i = 0; i < length; i++) {
							JSONObject localMessage = items.optJSONObject(i);
							// TCP replies name peers by an encoded uid, decoded here to the long
							// id that keys both result maps; a repeated uid keeps its last entry.
							String encodingLongToShortId = localMessage.getString("uid");
							String longId = Base64Util.fetchDecodeLongUserId(encodingLongToShortId);
							
							String nextKey = localMessage.getString("next_key");
							recentMsgs.put(longId, CloudChatSyncUtil.parseCloudRecentMsgContent(localMessage, actor, longId));
							nextKeyMaps.put(longId, nextKey);
						}
						// Both maps are complete before claiming, so a parse exception never uses
						// up the claim; if the timer already claimed, the parsed data is
						// discarded.
						if (claimResult()) {
							handler.removeCallbacks(mTimeout);
							// TCP replies carry no timestamp, so the local estimate of server time
							// in seconds is reported instead.
							long lastTimeTag = mEgoAccount.getServerTime() / 1000;
							mCallback.onSuccess(lastTimeTag, recentMsgs, nextKeyMaps, size);
						}
					} else {
						// reponseError returns true when it has called getToken for another
						// attempt; only otherwise is the failure reported, and for app id 2 also
						// committed to TBS as event 24207 with the raw JSON.
						if (!reponseError(code)) {
							onError();
							if(mAppId == 2){
								TBS.Ext.commitEvent(24207, Integer.valueOf(0), jsonStr, "0");
							}
						}
					}
				}
			} catch (JSONException e) {
				onError();
			} catch (Exception e) {
				onError();
			}
		}
	}
	private void parseHttpResult(byte[] content) {
		if(!mIsTimeOut){
			int size = content.length;
			// HTTP bodies are decrypted first; if that yields null nothing further happens here
			// and the armed timer is left to report.
			String jsonStr = decryptCloudResponse(content);
			WxLog.v(TAG, "alex.dev "+jsonStr);
			if(jsonStr!=null){
				try {
					JSONObject json = new JSONObject(jsonStr);
					if (json != null) {
						int code = json.getInt("retCode");
						if (code == 0) {
							Map<String, Object> recentMsgs = new HashMap<String, Object>();
							Map<String, String> nextKeyMaps = new HashMap<String, String>();
							JSONObject result = json.getJSONObject("result");
							// HTTP replies supply their own timestamp and actor, and uids are used
							// as sent, with the key under nextKey.
							long timestamp = result.getLong("timestamp");
							String actor = result.getString("actor");
							JSONArray msgs = result.getJSONArray("msgs");
							int length = msgs.length();
							for (int i = 0; i < length; i++) {
								JSONObject localMessage = msgs.optJSONObject(i);
									String uid = localMessage.getString("uid");
									String nextKey = localMessage.getString("nextKey");
									recentMsgs.put(uid, CloudChatSyncUtil.parseCloudRecentMsgContent(localMessage, actor, uid));
									nextKeyMaps.put(uid, nextKey);
							}
							if (claimResult()) {
								handler.removeCallbacks(mTimeout);
								mCallback.onSuccess(timestamp, recentMsgs, nextKeyMaps, size);
							}
						} else {
							if (!reponseError(code)) {
								onError();
								if(mAppId == 2){
									TBS.Ext.commitEvent(24207, Integer.valueOf(0), jsonStr, "0");
								}
							}
						}
					}
				} catch (JSONException e) {
					onError();
				} catch (Exception e) {
					onError();
				}
			}
		}
	}
	
	/**
	 * Sync HTTP replies and onSuccess bodies both come through here; the channel setting decides
	 * which format is expected.
	 */
	private void parseResult(byte[] content) {
		if(isUseTcpChannel()){
			parseTcpResult(content);
		}else{
			parseHttpResult(content);
		}
	}
	
	/**
	 * Cancels the timer and reports code 0 with a null message, without setting the claim flag.
	 */
	private void onError(){
		handler.removeCallbacks(mTimeout);
		mCallback.onError(0, null);
	}

	/**
	 * Returns true only for the first caller; synchronized so the timer and a parser on different
	 * threads cannot both win.
	 */
	private synchronized boolean claimResult(){
		if (mIsTimeOut) {
			return false;
		}
		mIsTimeOut = true;
		return true;
	}
	/**
	 * Codes 51001 and 51003 call getToken while the shared counter, after incrementing, is below
	 * 3: counts 1 and 2 retry, and the third such reply returns false and is reported as an error.
	 */
	private boolean reponseError(int code){
		boolean reSend = false;
		if(code == 51001||code==51003)
		{	
			if(++mGetRctCntsTimes<3){	
				reSend = true;
				getToken();
			}
		}
		return reSend;
	}
}
