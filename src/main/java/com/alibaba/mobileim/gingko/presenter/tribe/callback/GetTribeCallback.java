/*
 * Adapts an IWxCallback response that carries a packed tribe list into one
 * GetTribeListner.onFinish call. onSuccess expects exactly one result element. It unpacks an
 * ImRspTribe's response data with a TribeListPacker and reports success only when the packer
 * yields a list. onError forwards the channel's code and message unchanged.
 */
package com.alibaba.mobileim.gingko.presenter.tribe.callback;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.mobileim.channel.itf.tribe.Tribe;
import com.alibaba.mobileim.channel.itf.tribe.TribeListPacker;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImAccount;

public class GetTribeCallback implements IWxCallback {
    private GetTribeListner listener;
    private ImAccount request;


    public GetTribeCallback(ImAccount request, GetTribeListner listener) {
        this.request = request;
        this.listener = listener;
    }


    @Override
    public void onSuccess(Object... result) {
        // A missing array, or any count other than one (for example two elements), is reported as
        // a failure with error code 0.
        if (result == null || result.length != 1) {
            listener.onFinish(false, null, 0, "object is null");
            return;
        }

        // Only an ImRspTribe first element is unpacked into tribes.
        if (result[0] instanceof ImRspTribe) {
            ImRspTribe rspTribe = (ImRspTribe) result[0];

            TribeListPacker pack = new TribeListPacker();
            pack.unpackData(rspTribe.getRspData());
            ArrayList<Tribe> wxTribes = pack.getTribes();
            // A null list is reported as failure with code 0 and an empty message, while an empty
            // but non-null list still counts as success.
            if (wxTribes != null) {
                listener.onFinish(true, wxTribes, 0, "");
            } else {
                listener.onFinish(false, null, 0, "");
            }

        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        listener.onFinish(false, null, errorCode, errorMsg);
    }

    @Override
    public void onProgress(int progress) {

    }

    /**
     * Gets true with the tribes and code 0 on success, or false with null tribes and either code 0
     * or the channel's error code.
     */
    public interface GetTribeListner {
        void onFinish(boolean result, List<Tribe> tribes, int errorCode,
                      String errorMsg);
    }

}
