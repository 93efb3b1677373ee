/*
 * Implements InetIOInterface by forwarding to the InetIO singleton, WXContextManager and the given
 * DataNetworkManager. asyncCall sends the account name rather than the account object. For five
 * request types it wraps the callback in WXIMAsycCallbackWrapper together with the account context
 * and output size.
 */
package com.alibaba.mobileim.channel.service;

import com.alibaba.mobileim.channel.LoginParam;
import com.alibaba.mobileim.channel.util.WxLog;

public class InetIOImpl implements InetIOInterface {
	public static final String TAG = "InetIOImpl";

	public InetIOImpl() {

	}

	@Override
	public void asyncCall(IEgoAccount egoAccount, int type, byte[] body,
			int size, int mid, int nOutBodySize, int tag,
			IIChannelCallback callback) {
		// The account is cast to WXContextDefault before the call, so any other IEgoAccount
		// implementation throws ClassCastException here.
		InetIO.getInstance().asyncCall(egoAccount.getAccount(), type, body,
				size, mid, nOutBodySize, tag,
				getStubCallback((WXContextDefault) egoAccount, type, mid, nOutBodySize, callback));
	}

	@Override
	public void login(IEgoAccount egoAccount, LoginParam loginParam) {
		WXContextDefault wxcd = (WXContextDefault) egoAccount;
		InetIO.getInstance().login(wxcd,loginParam);
	}

	@Override
	public void logout(IEgoAccount egoAccount, int onlineState) {
		InetIO.getInstance().logout(egoAccount, onlineState,false);

	}

	@Override
	public IEgoAccount getEgoAccount(String sId) {
		return WXContextManager.getInstance().getWXContext(sId);
	}

	@Override
	public void addWXSysListener(IWXSysListener listener,int hash,DataNetworkManager dataNetworkManager) {
		WxLog.d(TAG,"addWXSysListener"+listener.hashCode());
		// The listener receives the current network type immediately and is then stored under the
		// given hash.
		dataNetworkManager.addDataNetworkListener(listener,hash );
	}

	//部分请求需要在这里定制代理Callback
	private IIChannelCallback getStubCallback(WXContextDefault wc, int type, int mid, int nOutBodySize, IIChannelCallback callback) {
		// Any type code not in this list gets the caller's callback back unchanged.
		if(type == 16777245
				|| type == 16777745
				|| type == 67108865
				|| type == 16777332
				|| type == 16777345 ) {
			return new WXIMAsycCallbackWrapper(callback, wc, nOutBodySize);
		}

		return callback;
	}
}
