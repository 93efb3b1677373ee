/*
 * Adapts the IM kit's account and UI objects to two open-UI interfaces, so callers use one client
 * for login, unread counts and conversation screens. prepare() stores the resource id and optional
 * callbacks. login() then builds the UI API, the account and the listener bridges from those
 * values before logging in. Until login() has run, account and uiApi are null, so logout, counts,
 * state and the screen getters all need a prior login.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.IWMContactProfileCallback;
import com.alibaba.mobileim.IWMLoginStateListener;
import com.alibaba.mobileim.IWMUIPushListener;
import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.YWUIAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IWMContact;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.WMLoginState;
import com.alibaba.sdk.android.wx.WxService.IOpenWxUiApi;

import java.util.HashSet;
import java.util.Set;

public class WxImClient implements IOpenWxUiApi, com.taobao.tae.sdk.api.IOpenWxUiApi {
    private String appKey;
    private IWMLoginStateListener loginStateListener;
    private IWMContactProfileCallback profileCallback;
    private int resId;
    private YWLoginServiceImpl account;
    private YWUIAPI uiApi;
    private Set<IWMUIPushListener> pushListeners = new HashSet<IWMUIPushListener>();

    /**
     * Protected, so instances are created from this package or subclasses. The key is used for the
     * kit lookup and for contacts built in onFetchContactInfo.
     */
    protected WxImClient(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public void unRegisterPushListener(IWMUIPushListener listener) {
        pushListeners.remove(listener);
    }

    @Override
    public void registerPushListener(IWMUIPushListener listener) {
        // A HashSet ignores a second registration of the same listener, so that listener is
        // notified once per push.
        pushListeners.add(listener);
    }

    @Override
    public void prepare(int resId, IWMLoginStateListener loginStateListener, IWMContactProfileCallback profileCallback) {
        this.resId = resId;
        this.loginStateListener = loginStateListener;
        this.profileCallback = profileCallback;
    }

    @Override
    public void logout(IWxCallback callback) {
        account.logout(callback);
    }

    @Override
    public void login(String selfId, String password, IWxCallback callback) {
        // Each login call runs initUiApi again, adding another connection, profile and push bridge
        // to whatever account the kit returns.
        initUiApi(selfId,appKey);

        account.login(selfId, password, 60000L, callback);
    }

    @Override
    public int getUnreadCount() {
        return account.getConversationManager().getAllUnreadCount();
    }

    @Override
    public WMLoginState getLoginState() {
        // Maps the kit's state to WMLoginState through its integer value, not by enum identity.
        return WMLoginState.valueOf(account.getLoginState().getValue());
    }

    @Override
    public Fragment getConversationFragment() {
        return uiApi.getConversationFragment();
    }

    @Override
    public Intent getConversationActivityIntent() {
        return uiApi.getConversationActivityIntent();
    }

    @Override
    public Intent getChattingActivityIntent(String conversationId) {
        return uiApi.getChattingActivityIntent(conversationId);
    }

    private void initUiApi(String selfId, String appKey) {
        // The cast assumes the kit instance for this user and app key is a YWUIAPI; any other type
        // throws ClassCastException.
        this.uiApi = (YWUIAPI) ImApiFacade.getIMKitInstance(selfId, appKey);
        uiApi.setResId(resId);
        this.account = uiApi.getAccount();

        // Connection events are forwarded only when a listener was supplied. Reconnecting,
        // reconnected and disconnect map to the listener's three methods, and the disconnect code
        // and message pass through unchanged.
        if (loginStateListener != null) {
            account.addConnectionListener(new IYWConnectionListener() {
                @Override
                public void onReConnecting() {
                    loginStateListener.onReLogining();
                }

                @Override
                public void onReConnected() {
                    loginStateListener.onReLoginSuccess();
                }

                @Override
                public void onDisconnect(int i, String s) {
                    loginStateListener.onFail(i, s);
                }
            });
        }

        if (profileCallback != null) {
            account.getFriendManager().setProfileCallback(new IYWContactProfileCallback() {
                @Override
                public android.content.Intent onShowProfileActivity(String userId) {
                    return profileCallback.onNeedShowProfileActivity(userId);
                }

                @Override
                public IYWContact onFetchContactInfo(String userId) {
                    final IWMContact contact = profileCallback.onFetchContactInfo(userId);
                    // A null contact is returned as null. Otherwise each getter reads the wrapped
                    // contact on every call, so later changes to it show through.
                    return contact == null ? null : new IYWContact() {
                        @Override
                        public String getUserId() {
                            return contact.getTargetId();
                        }

                        @Override
                        public String getShowName() {
                            return contact.getShowName();
                        }

                        @Override
                        public String getAvatarPath() {
                            return contact.getAvatarPath();
                        }

                        @Override
                        public String getAppKey() {
                            // Every wrapped contact reports the client's own app key.
                            return WxImClient.this.appKey;
                        }
                    };
                }
            });
        }

        // This bridge is added even with no listeners yet, so push listeners registered after
        // login still get notices. Tribe messages are ignored.
        account.getConversationManager().addPushListener(new IYWPushListener() {
            @Override
            public void onPushMessage(IYWContact contact, YWMessage message) {
                // The set is iterated directly, so listeners must not register or unregister from
                // inside onMessageComing.
                for (IWMUIPushListener pushListener : pushListeners) {
                    pushListener.onMessageComing();
                }
            }

            @Override
            public void onPushMessage(YWTribe tribe, YWMessage message) {

            }
        });
    }
}
