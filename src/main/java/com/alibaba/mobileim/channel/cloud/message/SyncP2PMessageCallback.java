/*
 * Builds and sends the cloud chat-log request for one peer's message history, in normal or fast
 * mode, leaving reply handling to the SyncMessageCallback base class. convertMessages turns each
 * returned JSON object into messages for this account and peer.
 */
package com.alibaba.mobileim.channel.cloud.message;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.cloud.common.CloudPerfUtils;
import com.alibaba.mobileim.channel.cloud.itf.CloudBinaryLogRequest;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.Base64Util;

import java.util.List;

import org.json.JSONObject;

/**
 * 获取P2P消息
 *
 */
public class SyncP2PMessageCallback extends SyncMessageCallback {

	/**
	 * Peer id as given by the caller; converted to an encoded id for the request and passed
	 * unchanged to message parsing.
	 */
	private String mUserId;

	public SyncP2PMessageCallback(EgoAccount account, int appId,
			IWxCallback callback, String userId, long startTime, long endTime,
			int count, String nextKey, boolean isFast) {
		super(account, appId, callback, startTime, endTime, count, nextKey,
				isFast);
		mUserId = userId;
	}

	@Override
	protected void syncFastMessages(boolean sync) {
		// Starts a timing record tagged for fast sync before the shared builder runs; syncMessages
		// does the same under its own tag.
		mPref = new CloudPerfUtils("syncFastP2pMessages",isUseTcpChannel());
		mPref.begin();
		syncMessagesImpl(sync,true);
	}
	@Override
	protected void syncMessages(boolean sync) {
		mPref = new CloudPerfUtils("syncP2pMessages",isUseTcpChannel());
		mPref.begin();
		syncMessagesImpl(sync,false);
	}
	private void syncMessagesImpl(boolean sync,boolean isFast) {
		// Nothing is sent once the base class's isTimeOut flag is set.
		if(!isTimeOut){	
			CloudBinaryLogRequest request = new CloudBinaryLogRequest();
			String actor = getActor();
			long now = mEgoAccount.getServerTime() / 1000;
			// The peer id is mapped with hupanIdToTbId and then encoded with Base64Util before it
			// goes into the uid field.
			String tbId = Base64Util.fetchEcodeLongUserId(AccountUtils.hupanIdToTbId(mUserId));
			
			
			request.addActor(actor);
			request.addUid(tbId);
			
			try {
				request.addPwd(mSyncEnv.getCloudQToken(), now, actor);
				request.addKey(mSyncEnv.getCloudUniqKey());
				request.addToken(mSyncEnv.getCloudToken(), now,actor);
			} catch (Exception e) {
				WxLog.e("WxSdk", e.getMessage(), e);
			}
			request.addCount(mCount);
			request.addOrder("1");
			request.addNow(now);
			// The end time goes into btime and the start time into etime, alongside order "1".
			request.addBtime(mEndTime);
			request.addEtime(mStartTime);
			// Without a next key the field is removed from the request rather than sent empty.
			if(mNextKey == null){
				request.removeNextKey();
			}else{
				request.addNextkey(mNextKey);
			}
			// Fast mode differs from normal only by op type 1 in the request.
			if(isFast){
				request.addopType(1);
			}
			if(isUseTcpChannel()){
				requestTcpChannel(request.getRequestParamForTcpChannel());
			}else{
				// Sync HTTP parses the body on this thread through the base class; async passes
				// this object as the callback.
				if(sync){
					byte[] response = HttpChannel.getInstance().syncPostRequest(HttpChannel.getCloudBaseUrl() + "imcloud/chat/log/binaryex",
							request.getParams());
					parseCloudBinaryLogResponse(response);
				}else{
					HttpChannel.getInstance().asyncPostRequest(HttpChannel.getCloudBaseUrl() + "imcloud/chat/log/binaryex", request.getParams(),
							this);
				}
			}
		}
	
	}
	protected String getSyncMessagePath() {
		return "imcloud/chat/log/binaryex";
	}
	protected String getSyncFastMessagePath() {
		return "imcloud/chat/log/binary/fast";
	}
	@Override
	protected int getCommonCmd() {
		// Command number for the TCP request: 4098 here, against 4106 for the batch fetch.
		return 4098;
	}
	
	@Override
	protected List<IMsg> convertMessages(JSONObject json){
		return CloudChatSyncUtil.parseCloudMsgContent(json, mEgoAccount.getID(), mUserId);
	}

	@Override
	public void onError( int respCode, String errorMsg) {
		super.onError(respCode, errorMsg);
	}
	@Override
	public void onSuccess(Object[] args) {
		super.onSuccess(args);
	}
	@Override
	public void request() {
		super.request();
	}
}
