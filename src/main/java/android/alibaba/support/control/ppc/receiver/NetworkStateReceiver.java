/*
 * Reacts to each broadcast it receives by checking whether the network is connected, then starting
 * the PPC service through PPCHelper when it is and stopping it when it is not. Any exception from
 * the check or the helper calls is logged and swallowed, so the receiver itself never throws.
 */
package android.alibaba.support.control.ppc.receiver;

import android.alibaba.support.control.ppc.PPCHelper;
import android.alibaba.support.util.NetworkUtil;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NetworkStateReceiver extends BroadcastReceiver {
    public static final String TAG = NetworkStateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (NetworkUtil.isNetworkConnected()) {
                onNetworkConnect();
            } else {
                onNetworkDisconnect();
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    private void onNetworkConnect() {
        PPCHelper.startPPCService();
    }

    private void onNetworkDisconnect() {
        PPCHelper.stopPPCService();
    }
}
