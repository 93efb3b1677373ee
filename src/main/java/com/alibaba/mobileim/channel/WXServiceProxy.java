package com.alibaba.mobileim.channel;

import android.os.RemoteException;

import com.alibaba.mobileim.channel.service.DataNetworkManager;
import com.alibaba.mobileim.channel.service.IEgoAccount;
import com.alibaba.mobileim.channel.service.IWXSysListener;
import com.alibaba.mobileim.channel.service.InetIOInterface;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The channel's side of the IM service: one {@link EgoAccount} per account id over the service's
 * account, and the system listener handed to the service.
 */
public class WXServiceProxy {

    private static final String TAG = "WXServiceProxy";
    private static final WXServiceProxy sInstance = new WXServiceProxy();

    private final Map<String, EgoAccount> accounts = new ConcurrentHashMap<String, EgoAccount>();

    public static WXServiceProxy getInstance() {
        return sInstance;
    }

    /** The account of the id (null without a bound service). */
    public EgoAccount getEgoAccount(InetIOInterface io, String accountId) {
        EgoAccount account = accounts.get(accountId);
        if (account != null || io == null) {
            return account;
        }
        IEgoAccount ego = io.getEgoAccount(accountId);
        if (ego == null) {
            return null;
        }
        try {
            account = new EgoAccount(ego);
            accounts.put(accountId, account);
        } catch (RemoteException e) {
            WxLog.w(TAG, "getEgoAccount " + accountId, e);
        }
        return account;
    }

    /** Hands the listener to the service, under the app id. */
    public void addWxSysListener(IWXSysListener listener, InetIOInterface io, int appId,
            DataNetworkManager dataNetworkManager) {
        if (io != null && listener != null) {
            io.addWXSysListener(listener, appId, dataNetworkManager);
        }
    }
}
