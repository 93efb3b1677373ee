package android.alibaba.openatm.openim.service;

import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.callback.ImPushListener;
import android.alibaba.openatm.callback.ImUnreadChangeListener;
import android.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImLoginParam;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.OpenImContext;
import android.alibaba.openatm.openim.factory.WxImUserFactory;
import android.alibaba.openatm.service.ImService;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.constant.WXConstant;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.wxlib.util.SysUtil;
import com.pnf.dex2jar2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import unnamed.ImApiFacade;
import unnamed.YWLoginParam;

public class ImServiceWxImpl extends AbstractBaseImService implements ImService {

    public static final String TAG = "ImServiceWxImpl";

    private Set<ImConnectionListener> mCacheConnectionListeners = new HashSet<>();
    private IYWConnectionListener mConnectionListener;
    // 接收新消息广播
    private Set<ImPushListener<ImMessage>> mPushListenerSet = new HashSet<>();

    private IYWPushListener mIYWPushListener;
    // 新消息未读总数变化监听器
    private IYWConversationUnreadChangeListener mIYWConversationUnreadChangeListener;
    
    private Set<ImUnreadChangeListener> mUnreadListenerSet = new HashSet<>();

    private boolean mThirdPartyAccount;
    private Context mContext;
    private ImLoginParam mLoginParam;

    public ImServiceWxImpl(OpenImContext openImContext) {
        super(openImContext);
    }

    @Override
    public void init(Context context) {
        init(context, "enaliint");
    }

    @Override
    public void init(Context context, String ttid) {
        mThirdPartyAccount = false;
        mContext = context;
        SysUtil.setApplication(context);
        if (!isTCMSServiceProcess(context)) {
            ImApiFacade.setup((Application) context.getApplicationContext(), WXConstant.APPID.APPID_OPENIM, getOpenImContext().getAppKey(), ttid);
        }
    }

    @Override
    public void thirdPartyInit(Context context, String user) {
        mThirdPartyAccount = true;
        SysUtil.setApplication(context);
        if (!isTCMSServiceProcess(context)) {
            ImApiFacade.init((Application) context.getApplicationContext(), user);
        }
    }
    public static boolean isTCMSServiceProcess(Context context) {
        boolean isTcmsServiceProcess;
        try {
            isTcmsServiceProcess = SysUtil.isTCMSServiceProcess(context);
        } catch (Exception e) {
            e.printStackTrace();
            isTcmsServiceProcess = false;
        }

        return isTcmsServiceProcess;
    }

    public void login(String username, String password, ImCallback callback) {
        login(new ImLoginParam(username, password), callback);
    }

    @Override
    public void login(final ImLoginParam loginParam, final ImCallback callback) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        YWLoginParam imLoginParam = null;
        if (loginParam != null) {
            mLoginParam = loginParam;
            // 记录成功使用的对象
            getOpenImContext().setUserId(mLoginParam.getUsername());
            if (mThirdPartyAccount) {
                imLoginParam = YWLoginParam.create(mLoginParam.getUsername(), mLoginParam.getPassword());
            } else {
                imLoginParam = new YWLoginParam(mLoginParam.getUsername(), mLoginParam.getPassword(), getOpenImContext().getAppKey());
                imLoginParam.setPwdType(YWPwdType.havana_token);
            }
            // 可以设置登陆超时时间,单位为毫秒,若超时则会返回登陆失败
            imLoginParam.setTimeout(1000 * 20);
        }
        registerConnectionListener(null);
        getOpenImContext().getImCore().login(imLoginParam, new IWxCallback() {
            @Override
            public void onSuccess(Object... args) {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                // 增加一些监听
                ImContext.getInstance().getConversationService().addConversationListener(null);
                ImContext.getInstance().getContactsService().addContactListener(null);
                enableListener();
                if (mConnectionListener != null ) {
                    mConnectionListener.onReConnected();
                }
                if (callback != null) {
                    callback.onSuccess(args);
                }

            }

            @Override
            public void onError(int errCode, String description) {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                if (callback != null) {
                    callback.onError(new ImException(errCode,"atmLoginError"), description);
                }

                uploadErrorLog(errCode);
            }

            @Override
            public void onProgress(int i) {
            }
        });
    }

    @Override
    public void logout(final ImCallback callback) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        getOpenImContext().getImCore().asLoginService().logout(new IWxCallback() {
            @Override
            public void onSuccess(Object... args) {
                unableListener();
                if (callback != null) {
                    callback.onSuccess(args);
                }
            }

            @Override
            public void onError(int errCode, String text) {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                if (callback != null) {
                    callback.onError(null, text);

                }
            }

            @Override
            public void onProgress(int i) {

            }

        });
    }

    @Override
    public boolean isPcOnline() {
        return getOpenImContext().getImCore().isConnected();
    }

    @Override
    public ImLoginState getLoginState() {
        ImLoginState imLoginState = ImLoginState.idle;
        if (!TextUtils.isEmpty(getOpenImContext().getUserId())) {
            imLoginState = ImLoginState.valueOf(getOpenImContext().getImCore().getLoginState().getValue());
        }
        return imLoginState;
    }

    @Override
    public String getUserId() {
        return getOpenImContext().getUserId();
    }

    @Override
    public String getAppKey() {
        return getOpenImContext().getAppKey();
    }

    @Override
    public String getPrefix() {
        if (getOpenImContext() != null
                && getOpenImContext().getImCore() != null
                && getOpenImContext().getImCore().getWxAccount() != null) {
            return getOpenImContext().getImCore().getWxAccount().getLoginAccountId();
        }

        return null;
    }

    @Override
    public void changeOnlineStatus(OnlineStatus type) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (getOpenImContext() != null
                && getOpenImContext().getImCore() != null
                && getOpenImContext().getImCore().getWxAccount() != null
                && getOpenImContext().getImCore().getWxAccount().getWXContext() != null) {
            WXType.WXOnlineState state;
            switch (type) {
                case offline:
                    state = WXType.WXOnlineState.offline;
                    break;
                case online:
                    state = WXType.WXOnlineState.online;
                    break;
                case stealth:
                    state = WXType.WXOnlineState.stealth;
                    break;
                default:
                    state = WXType.WXOnlineState.online;
                    break;
            }
            SocketChannel.getInstance().changeOnlineStatus(getOpenImContext().getImCore().getWxAccount().getWXContext(), state, 8000);
        }
    }

    @Override
    public void registerConnectionListener(ImConnectionListener connectionListener) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (!mCacheConnectionListeners.contains(connectionListener)) {
            if (mConnectionListener == null) {
                mConnectionListener = new IYWConnectionListener() {
                    @Override
                    public void onDisconnect(int code, String info) {
                        dex2jar2.b(dex2jar2.a() ? 1 : 0);
                        for (ImConnectionListener connectionListener : mCacheConnectionListeners) {
                            connectionListener.onDisconnect(code, info);
                        }
                        uploadErrorLog(code);
                    }

                    @Override
                    public void onReConnecting() {
                        dex2jar2.b(dex2jar2.a() ? 1 : 0);
                        for (ImConnectionListener connectionListener : mCacheConnectionListeners) {
                            connectionListener.onReConnecting();
                        }
                    }

                    @Override
                    public void onReConnected() {
                        dex2jar2.b(dex2jar2.a() ? 1 : 0);
                        for (ImConnectionListener connectionListener : mCacheConnectionListeners) {
                            connectionListener.onReConnected();
                        }
                    }
                };
            }
            if (connectionListener != null) {
                mCacheConnectionListeners.add(connectionListener);
            }
            if (!TextUtils.isEmpty(getOpenImContext().getUserId())) {
                getOpenImContext().getImCore().addConnectionListener(mConnectionListener);
            }
        }
    }

    @Override
    public void unregisterConnectionListener(ImConnectionListener connectionListener) {
        mCacheConnectionListeners.remove(connectionListener);
    }

    @Override
    public void registerMessagePushListener(ImPushListener<ImMessage> pushListener) {
        if (pushListener != null) {
            mPushListenerSet.add(pushListener);
        }
    }

    @Override
    public void unregisterMessagePushListener(ImPushListener<ImMessage> pushListener) {
        mPushListenerSet.remove(pushListener);
    }

    @Override
    public void registerUnreadChangeListener(ImUnreadChangeListener changeListener) {
        if (changeListener != null) {
            mUnreadListenerSet.add(changeListener);
        }
    }

    @Override
    public void unregisterUnreadChangeListener(ImUnreadChangeListener changeListener) {
        mUnreadListenerSet.remove(changeListener);
    }


    /**
     * 增加监听未读数量变化
     * <p/>
     * 增加监听收到消息的回调方法
     */
    private void enableListener() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // 以下注册的监听都需要取消,取消方法写在logout方法里
        if (mIYWConversationUnreadChangeListener == null) {
            mIYWConversationUnreadChangeListener = new IYWConversationUnreadChangeListener() {
                @Override
                public void onUnreadChange() {
                    dex2jar2.b(dex2jar2.a() ? 1 : 0);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            dex2jar2.b(dex2jar2.a() ? 1 : 0);
                            for (ImUnreadChangeListener changeListener : mUnreadListenerSet) {
                                changeListener.onChangeUnread(getOpenImContext().getImCore().getConversationService()
                                        .getAllUnreadCount());
                            }
                        }
                    });
                }
            };
        }
        getOpenImContext().getImCore().getConversationService().addTotalUnreadChangeListener(mIYWConversationUnreadChangeListener);
        if (mIYWPushListener == null) {
            mIYWPushListener = new IYWPushListener() {
                @Override
                public void onPushMessage(final IYWContact contact, final YWMessage ywMessage) {
                    dex2jar2.b(dex2jar2.a() ? 1 : 0);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            dex2jar2.b(dex2jar2.a() ? 1 : 0);
                            ImUser imUser;
                            if (TextUtils.equals(contact.getAppKey() + contact.getUserId(), ywMessage.getAuthorId())) {
                                imUser = WxImUserFactory.getInstance().createContact(contact);
                            } else {
                                imUser = WxImUserFactory.getInstance().createContact(ywMessage.getAuthorUserId(), null, ywMessage.getAuthorUserId());
                            }
                            ImMessage imMessage = getYWMessageFactory().convertMessage(ywMessage, imUser);
                            if (imMessage != null) {
                                for (ImPushListener<ImMessage> pushListener : mPushListenerSet) {
                                    pushListener.onPush(imMessage);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onPushMessage(final YWTribe tribe, final YWMessage ywMessage) {
                    dex2jar2.b(dex2jar2.a() ? 1 : 0);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            dex2jar2.b(dex2jar2.a() ? 1 : 0);
                            ImUser imUser = WxImUserFactory.getInstance().createContact(ywMessage.getAuthorUserId(), null, ywMessage.getAuthorUserId());
                            ImMessage imMessage = getYWMessageFactory().convertMessage(ywMessage, imUser);
                            if (imMessage != null) {
                                for (ImPushListener<ImMessage> pushListener : mPushListenerSet) {
                                    pushListener.onPush(imMessage);
                                }
                            }
                        }
                    });
                }
            };
        }
        getOpenImContext().getImCore().getConversationService().addPushListener(mIYWPushListener);
    }
    
    private void unableListener() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        getOpenImContext().getImCore().getConversationService().removeTotalUnreadChangeListener(mIYWConversationUnreadChangeListener);
        getOpenImContext().getImCore().getConversationService().removePushListener(mIYWPushListener);

        for (ImPushListener<ImMessage> pushListener : mPushListenerSet) {
            pushListener.logout();
        }
        for (ImUnreadChangeListener changeListener : mUnreadListenerSet) {
            changeListener.logout();
        }
    }



    private void uploadErrorLog(int errCode) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (errCode != -3 && errCode != 0) {
            // 连接出错,上传日志
            String preStr = "ThalloIm";
            if (mContext != null) {
                preStr = mContext.getPackageName();
            }
            String userStr = "NO_USER_ID";
            if (mLoginParam != null) {
                userStr = mLoginParam.getUsername();
            }
            SimpleDateFormat format=new SimpleDateFormat("MMddHHmmss", Locale.CHINA);
            String currentTime=format.format(new Date());
            String logName = preStr + "_" + userStr + "_" + currentTime + "_" + errCode;
            ImContext.getInstance().getDebugToolService().uploadImLog(logName);
        }
    }

}
