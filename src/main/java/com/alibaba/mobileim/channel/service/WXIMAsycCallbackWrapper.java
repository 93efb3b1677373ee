/*
 * Wraps a channel callback so that a successful response first goes to InetPush.doAction with this
 * context and collection type. After that the inner callback is told of success with no data, and
 * failures are passed through unchanged.
 */
package com.alibaba.mobileim.channel.service;

class WXIMAsycCallbackWrapper implements IIChannelCallback {

    private WXContextDefault mWxContext;

    private int mCollectionType;

    private IIChannelCallback mCallback;

    WXIMAsycCallbackWrapper(final IIChannelCallback callback, final WXContextDefault wxContext, final int collectionType) {
        mCallback = callback;
        mCollectionType = collectionType;
        mWxContext = wxContext;
    }

    @Override
    public void ResponseSuccess(int cmdId, byte[] data) {
        // Despite the name, this holds the current wall-clock time and is passed to doAction as
        // the cost argument.
        long cost = System.currentTimeMillis();

        InetPush.getInstance().doAction(mWxContext,
                mCollectionType,
                cmdId,
                data,
                cost,
                true);
        if (mCallback != null) {
            // The inner callback receives null data; the payload is consumed only by InetPush.
            mCallback.ResponseSuccess(cmdId, null);
        }
    }

    @Override
    public void ResponseFail(int cmdid, int errorCode, byte[] tag) {
        if (mCallback != null) {
            mCallback.ResponseFail(cmdid, errorCode, tag);
        }
    }

}
