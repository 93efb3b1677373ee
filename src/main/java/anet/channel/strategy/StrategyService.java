/*
 * A bound Android service that exposes StrategyCenter's per-host strategy lists to other processes
 * through an AIDL stub; every bind returns the same stub instance.
 */
package anet.channel.strategy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import anet.channel.strategy.aidl.IStrategyService;

import java.util.List;

import unnamed.StrategyCenter;

public final class StrategyService extends Service {


    /**
     * Remote calls reach these methods on binder threads rather than the main thread, and each one
     * forwards to the StrategyCenter singleton.
     */
    IStrategyService.Stub stub = new IStrategyService.Stub(){
        @Override
        public List getStrategyList(String host) throws RemoteException {
            return StrategyCenter.getInstance().getConnStrategyList(host);
        }

        @Override
        public List getStrategyListByHost(String host) throws RemoteException {
            return StrategyCenter.getInstance().getConnStrategyListByHost(host);
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }
}
