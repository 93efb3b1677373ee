/*
 * Screens that depend on the IM connection extend this activity. On create it initialises the
 * module, pushes itself onto the AtmTaskManager stack and registers as a connection listener; on
 * destroy it undoes both. Each resume checks the login state and opens the login screen when that
 * state is known and not success. Disconnect and reconnect callbacks become messages for
 * mAtmHandler, which opens login only if this activity is showing and its class matches the top
 * activity's class.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesManager;
import android.alibaba.hermes.atm.AtmTaskManager;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.service.ImService;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.util.LogUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ActivityAtmBase extends ActivityParentSecondary implements ImConnectionListener {
    /**
     * Set true in onResume and false in onPause, so the logout message acts only for a visible
     * screen.
     */
    private boolean mIfCurrentShowing;
    /**
     * Message codes for mAtmHandler; in this class only the logout and reconnect codes are sent.
     */
    private final int MSG_ATM_LOGOUT = 1001;
    private final int MSG_ATM_LOGIN = 1002;

    private final int MSG_ATM_CANCEL_LOGIN = 1003;

    private Handler mAtmHandler;

    private void registerObserverAtmStatus() {
        // The handler is assigned before the listener is registered, so a callback never finds
        // mAtmHandler null; with no looper given, it binds to the thread running onCreate.
        mAtmHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                boolean processed = false;
                if (message.what == MSG_ATM_LOGOUT) {
                    // Matching by class name means another instance of the same class on top also
                    // counts; when skipped, false is returned and the Handler falls back to its
                    // own handleMessage.
                    if (mIfCurrentShowing && ActivityAtmBase.this.getClass().getName().equals(AtmTaskManager.getInstance().getTopActivity().getClass().getName())) {
                        AliSourcingHermesRouteImpl.getInstance().startLoginActivity(ActivityAtmBase.this, false);
                        processed = true;
                    }
                } else if (message.what == MSG_ATM_LOGIN) {
                    processed = true;
                } else if (message.what == MSG_ATM_CANCEL_LOGIN) {
                    AtmTaskManager.getInstance().finishAllPage();
                }
                return processed;
            }
        });
        ImContext.getInstance().getImService().registerConnectionListener(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        HermesManager.initAtmModule();
        super.onCreate(bundle);
        AtmTaskManager.getInstance().pushActivity(this);
        registerObserverAtmStatus();
    }

    @Override
    public void onDestroy() {
        LogUtil.d("atm_login", "removeAtmLogStatusChangeListener" + this.getClass().getSimpleName());
        ImContext.getInstance().getImService().unregisterConnectionListener(this);
        AtmTaskManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null state does nothing; every state other than success starts login with the
        // subclass's request code.
        final ImService.ImLoginState atmLoginStatus = ImContext.getInstance().getImService().getLoginState();
        if (atmLoginStatus != null && !ImService.ImLoginState.success.equals(atmLoginStatus)) {
            LogUtil.d("atm_login", "atm onResume " + atmLoginStatus.getValue() + " " + getClass().getSimpleName());
            if (ImService.ImLoginState.fail.equals(atmLoginStatus)) {
                AliSourcingHermesRouteImpl.getInstance().startLoginActivity(this, false, false, getAtmLoginRequestCode());
            } else {
                AliSourcingHermesRouteImpl.getInstance().startLoginActivity(this, false, false, getAtmLoginRequestCode());
            }
        }
        mIfCurrentShowing = true;
    }

    protected int getAtmLoginRequestCode() {
        return 0;
    }

    @Override
    public void onPause() {
        mIfCurrentShowing = false;
        super.onPause();
    }

    @Override
    public void onDisconnect(int code, String info) {

        LogUtil.d("atm_login", "onAtmLogout");
        Message message = mAtmHandler.obtainMessage(MSG_ATM_LOGOUT);
        mAtmHandler.sendMessage(message);

    }


    @Override
    public void onReConnecting() {

    }

    @Override
    public void onReConnected() {
        Message message = mAtmHandler.obtainMessage(MSG_ATM_LOGIN);
        mAtmHandler.sendMessage(message);
    }
}
