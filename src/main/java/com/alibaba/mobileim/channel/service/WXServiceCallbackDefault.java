/*
 * Turns raw channel responses into IWxCallback results. On a success for the expected command, it
 * creates a fresh instance of the given ItfPacker class, unpacks the bytes into it and passes it
 * to onSuccess. A failed unpack, a failed reflection call or ResponseFail leads to onError
 * instead. A response for any other command id reports onError with code 3.
 */
package com.alibaba.mobileim.channel.service;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.mobileim.channel.util.WxLog;

public class WXServiceCallbackDefault implements IIChannelCallback {

    private final IWxCallback mNotify;

    private final int mCmd;
    /**
     * Packer class instantiated per response; it needs an accessible no-arg constructor for
     * newInstance to work.
     */
    private final Class<? extends ItfPacker> mCls;

    private static final String TAG = WXServiceCallbackDefault.class.getSimpleName();

    public WXServiceCallbackDefault(final IWxCallback notify, final int cmdid, final Class<? extends ItfPacker> cls) {
        mNotify = notify;
        mCmd = cmdid;
        mCls = cls;
    }

    @Override
    public void ResponseSuccess(int cmdid, byte[] data) {
        notify(cmdid, data, true, 0);
    }

    @Override
    public void ResponseFail(int cmdid, int errcode, byte[] tag) {
        WxLog.d(TAG + ".api", cmdid + " ResponseFail, errcode:" + errcode);
        // Passes no data, so notify skips unpacking and goes straight to onError with this
        // errcode.
        notify(cmdid, null, false, errcode);
    }

    /**
     * A state flag starts from the response kind and is cleared by any unpack or reflection
     * problem; the final state picks onSuccess or onError.
     */
    private void notify(int cmdid, byte[] data, boolean state, int errcode) {
        ItfPacker packer = null;
        WxLog.d(TAG + ".api", "cmdid:" + cmdid + " state: " + state);
        if (cmdid == mCmd) {
            // With null data or no packer class, state stays true and onSuccess receives a null
            // packer.
            if (data != null && mCls != null) {
                try {
                    ItfPacker it = mCls.newInstance();
                    if (it != null) {
                        int code = it.unpackData(data);
                        // A nonzero unpack code means failure, but errcode keeps its incoming
                        // value, so a success response that fails to unpack reports onError(0,
                        // "").
                        if (code == 0) {
                            packer = it;
                        } else {
                            state = false;
                        }
                    } else {
                        state = false;
                    }
                } catch (IllegalAccessException e) {
                    WxLog.w(TAG + ".api", "IllegalAccessException", e);
                    WxLog.e("WxException", e.getMessage(), e);
                    state = false;
                } catch (InstantiationException e) {
                    WxLog.w(TAG + ".api", "InstantiationException", e);
                    WxLog.e("WxException", e.getMessage(), e);
                    state = false;
                }
            }
            if(state) {
                if(mNotify!=null) {
                    mNotify.onSuccess(packer);
                    // The tribe and site-app logging runs only in debug builds and only after
                    // onSuccess has already been delivered.
                    if(packer instanceof ImRspTribe) {
                        if (IMChannel.DEBUG) WxLog.d(TAG + "@tribe", "Retcode = " + ((ImRspTribe) packer).getRetcode());
                        if (IMChannel.DEBUG) WxLog.d(TAG + "@tribe", "RspData = " + ((ImRspTribe) packer).getRspData());
                        if (IMChannel.DEBUG) WxLog.d(TAG + "@tribe", "Operation = " + ((ImRspTribe) packer).getOperation());
                    }
                    if(packer instanceof CascRspSiteApp){
                    	CascRspSiteApp cascRspSiteApp=(CascRspSiteApp)packer;
                    	if (IMChannel.DEBUG) 
                    	    WxLog.d(TAG, "cascRspSiteApp.retCode:"+cascRspSiteApp.getRetcode());
                    	if (IMChannel.DEBUG) 
                    	    WxLog.d(TAG, "cascRspSiteApp.rspData:"+cascRspSiteApp.getRspData());
                    }
                }
            }else{
                if(mNotify!=null) mNotify.onError(errcode, "");
            }
        }else{
            // A mismatched command id is reported as code 3 whether the response itself succeeded
            // or failed.
            if(mNotify!=null) mNotify.onError(3, "");
        }
    }
}
