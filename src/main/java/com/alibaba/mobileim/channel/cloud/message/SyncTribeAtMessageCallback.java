package com.alibaba.mobileim.channel.cloud.message;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.cloud.common.CloudPerfUtils;
import com.alibaba.mobileim.channel.cloud.itf.CloudTribeFastRequest;
import com.alibaba.mobileim.channel.cloud.itf.CloudTribeLogRequest;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.List;

import org.json.JSONObject;

/**
 * 同步@消息的回调处理
 * 
 */
public class SyncTribeAtMessageCallback extends SyncMessageCallback {

    private long mTribeId;// 群id

    public SyncTribeAtMessageCallback(EgoAccount acc, int appId, IWxCallback callback, long startTime, long endTime,
            int count, String nextKey, boolean needVerify, long tribeId) {
        super(acc, appId, callback, startTime, endTime, count, nextKey, needVerify);
        this.mTribeId = tribeId;
    }

    @Override
    protected List<IMsg> convertMessages(JSONObject json) {
        return CloudChatSyncUtil.parseAtCloudMsgContent(json, null, mEgoAccount.getID());
    }

    @Override
    protected void syncMessages(boolean sync) {
        if(!isTimeOut){
	        CloudTribeLogRequest mCloudMsgRootRequest = new CloudTribeLogRequest();
	        String actor = getActor();
	        long now = mEgoAccount.getServerTime()/1000L;
	        mCloudMsgRootRequest.addActor(actor);
	        mCloudMsgRootRequest.addCount(mCount);
	        try {
	        	mCloudMsgRootRequest.addKey(mSyncEnv.getCloudUniqKey());
	            mCloudMsgRootRequest.addToken(mSyncEnv.getCloudToken(), now, actor);
	            mCloudMsgRootRequest.addPwd(mSyncEnv.getCloudQToken(), now, actor);

	        } catch (Exception e) {
                WxLog.e("WxException", e.getMessage(),e);
	        }
	        // btime gets mEndTime and etime gets mStartTime; syncFastMessages uses the same
	        // mapping, so keep them matched.
	        mCloudMsgRootRequest.addBtime(mEndTime);
	        mCloudMsgRootRequest.addEtime(mStartTime);
	        mCloudMsgRootRequest.addNow(now);
	        mCloudMsgRootRequest.addTribeid(mTribeId);
	        mCloudMsgRootRequest.addOrder("1");
	        // A null key means the first page; a key is only added when paging on.
	        if(mNextKey != null){
	            mCloudMsgRootRequest.addNextkey(mNextKey);
	        }
	        WxLog.d(TAG, "dev.alpha " + mCloudMsgRootRequest.getParams().toString());
	        mPref = new CloudPerfUtils("syncTribeAtMessages",isUseTcpChannel());
	        mPref.begin();
	        if (isUseTcpChannel()) {
	        	/**
		         * Tcp 连接方式
		         */
		        requestTcpChannel(mCloudMsgRootRequest.getRequestParamForTcpChannel());
	        }
        }
    }

    @Override
    protected void syncFastMessages(boolean sync) {
        if(!isTimeOut){
	        CloudTribeFastRequest tmp = new CloudTribeFastRequest();
	        String actor = getActor();
	        long now = mEgoAccount.getServerTime()/1000L;
	        tmp.addActor(actor);
	        tmp.addNow(now);
	        tmp.addCount(mCount);
	
	        // A count of zero or less falls back to 20.
	        if (mCount <= 0) {
	            tmp.addCount(20);
	        } else
	            tmp.addCount(mCount);
	        tmp.addAutoflag("1");
	        tmp.addMode("unread");
	        tmp.addOrder("1");
	        try {
	        	tmp.addKey(mSyncEnv.getCloudUniqKey());
	            tmp.addToken(mSyncEnv.getCloudToken(), now, actor);
	
	        } catch (Exception e) {
                WxLog.e("WxException", e.getMessage(),e);
	        }
	        // If the time window is invalid, the call fails with code 6 and nothing is sent.
	        if(!validTimeZone()){
	        	onError(6, "");
	        	return;
	        }
	        tmp.addBtime(mEndTime);
	        tmp.addEtime(mStartTime);
	        tmp.addOptype("auto");
	        tmp.addOptype(1);
	        tmp.addTribeid(mTribeId);
	        WxLog.d(TAG, "dev.alpha "  + "syncFastAtMessages " + tmp.getParams().toString());
	        mPref = new CloudPerfUtils("fastSyncTribeAtMessage",isUseTcpChannel());
	        mPref.begin();
	        if (isUseTcpChannel()) {
	        	/**
		         * Tcp 连接方式
		         */
		        requestTcpChannel(tmp.getRequestParamForTcpChannel());
	        }
        }
    }

    @Override
    protected int getCommonCmd() {
        return 4110;
    }

}
