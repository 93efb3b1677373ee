/*
 * Holds the user id, app key and options of one IM session and hands out the IM core that matches
 * them. getImCore builds cores lazily while holding the lock on this object. With no user id it
 * returns an offline core. Once a user id is set it returns a core for that user, and it logs out
 * and replaces an existing core whose logged-in user differs. setUserId only stores the id, so the
 * switch happens on the next getImCore call, and Builder simply gathers the three values for the
 * constructor.
 */
package android.alibaba.openatm.openim;

import android.alibaba.openatm.ImOptions;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;

import unnamed.ContactManager;
import unnamed.ImApiFacade;
import unnamed.LoginServiceImpl;

public class OpenImContext {

    private final String TAG = getClass().getSimpleName();

    private String mAppKey;
    private String mUserId;
    /**
     * Core for mUserId, kept across calls and replaced only when its logged-in user id is
     * non-empty and differs from mUserId.
     */
    private LoginServiceImpl mYWIMCore;
    /**
     * Offline core used while mUserId is empty; it is set to null whenever a user core is created,
     * so a fresh offline core is built if the id becomes empty again.
     */
    private LoginServiceImpl mYWIMCoreEmpty;
    private ImOptions mOptions;


    public OpenImContext(String userId, String appKey, ImOptions options) {
        mUserId = userId;
        mAppKey = appKey;
        this.mOptions = options;
    }

    /**
     * 获取IMCore实例，未登录前为离线核心。登录后为登录核心。
     */
    public LoginServiceImpl getImCore() {
        synchronized (this) {
            if (TextUtils.isEmpty(mUserId)) {
                // 初始化空用户IM
                if (mYWIMCoreEmpty == null) {
                    mYWIMCoreEmpty = ImApiFacade.createIMCore("", mAppKey);
                }
                return mYWIMCoreEmpty;
            } else {
                if (mYWIMCore == null) {
                    // 初始化真实用户IM
                    mYWIMCore = ImApiFacade.createIMCore(mUserId, mAppKey);
                    try {
                        // Runs every time a user core is created; a failure is only printed, and
                        // the new core is still returned.
                        WxLog.initLogLevel(6);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ContactManager.enableBlackList();
                    mYWIMCoreEmpty = null;
                } else if (TextUtils.isEmpty(mYWIMCore.getLoginUserId()) || TextUtils.equals(mYWIMCore.getLoginUserId(), mUserId)) {
                    // 当前核心仍可使用，直接复用
                } else {
                    // Reached when the core is logged in as someone else, e.g. core user a while
                    // mUserId is b: that session is logged out before a core for b is built, and
                    // the callback ignores the outcome.
                    if (mYWIMCore != null && !TextUtils.isEmpty(mYWIMCore.getLoginUserId())) {
                        mYWIMCore.logout(new IWxCallback() {

                            @Override
                            public void onSuccess(Object... result) {
                            }

                            @Override
                            public void onError(int code, String info) {
                            }

                            @Override
                            public void onProgress(int progress) {
                            }
                        });
                    }
                    // 初始化真实用户IM
                    mYWIMCore = ImApiFacade.createIMCore(mUserId, mAppKey);
                    try {
                        WxLog.initLogLevel(6);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ContactManager.enableBlackList();
                    mYWIMCoreEmpty = null;
                }
                return mYWIMCore;
            }
        }
    }

    public ImOptions getOptions() {
        return mOptions;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        // Only stores the id; the core is not touched until getImCore runs, and this write is made
        // outside the lock taken there.
        mUserId = userId;
    }

    public static class Builder {

        private Context mContext;

        private String mUserId;
        private String mAppKey;
        private ImOptions mOptions;

        public Builder setUserId(String userId) {
            mUserId = userId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            mAppKey = appKey;
            return this;
        }

        public Builder setOptions(ImOptions options) {
            mOptions = options;
            return this;
        }

        public OpenImContext build() {
            return new OpenImContext(mUserId,mAppKey,mOptions);
        }

    }
}
