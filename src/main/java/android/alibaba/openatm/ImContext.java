/*
 * Holds the process-wide IM context, a lazily created singleton that Builder.build() configures
 * with an Android context and a service factory built from the app key, user id and options. After
 * that, each getter asks the factory for a service by its interface class. build() must therefore
 * run before any getter or isLogin(), because the factory field is only set in init. The
 * contact-supplement service is kept apart and set by hand. A static executor, which falls back to
 * the AsyncTask thread pool, is shared for background work.
 */
package android.alibaba.openatm;

import android.alibaba.openatm.openim.factory.OpenImServiceFactory;
import android.alibaba.openatm.service.ContactSupplementService;
import android.alibaba.openatm.service.ContactsService;
import android.alibaba.openatm.service.ConversationService;
import android.alibaba.openatm.service.DebugToolService;
import android.alibaba.openatm.service.ImGroupFactory;
import android.alibaba.openatm.service.ImService;
import android.alibaba.openatm.service.MessageFactory;
import android.alibaba.openatm.service.MessageService;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pnf.dex2jar0;

import java.util.concurrent.Executor;

/**
 * IM的全局上下文的接口类
 */
public class ImContext {
    /**
     * Created on the first getInstance() call; init later fills it in place, so every caller sees
     * the same configured object.
     */
    private static ImContext singleton = null;

    private static final Object LOCK = new Object();

    /**
     * Volatile, so a value written by setExecutor is visible to threads that read it in
     * getExecutor without taking LOCK.
     */
    private static volatile Executor executor;

    private Context mContext;
    private ServiceFactory mServiceFactory;
    ContactSupplementService mContactSupplementService;

    /**
     * 单例模式
     *
     * @return
     */
    public static synchronized ImContext getInstance() {
        if (singleton == null) {
            singleton = new ImContext();
        }
        return singleton;
    }

    /**
     * 判断是否已经登录
     *
     * @return
     */
    public boolean isLogin() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // A null or empty user id counts as logged out without any look at the login state;
        // otherwise only the success state counts.
        if (TextUtils.isEmpty(getImService().getUserId())) {
            return false;
        } else {
            return ImService.ImLoginState.success.equals(getImService().getLoginState());
        }
    }

    ImContext init(Builder builder) {
        // 设置上下文
        this.mContext = builder.mContext;

        // A missing options object is replaced by one built with no settings, which leaves page
        // size 20 and timeout 20000.
        ImOptions options = null == builder.mOptions ? new ImOptions.Builder().build() : builder.mOptions;

        // 各种Service类的工厂方法
        this.mServiceFactory = new OpenImServiceFactory(builder.appKey, builder.userId, options);
        // When reached through Builder.build(), singleton is the same object as this.
        return singleton;
    }

    /**
     * 线程池
     *
     * @return
     */
    public static Executor getExecutor() {
        // On first use this defaults to AsyncTask.THREAD_POOL_EXECUTOR, unless setExecutor has
        // already supplied an executor.
        synchronized (LOCK) {
            if (executor == null) {
                executor = AsyncTask.THREAD_POOL_EXECUTOR;
            }
        }
        return executor;
    }

    /**
     * 设置executor
     *
     * @param executor
     */
    public static void setExecutor(Executor executor) {
        // Passing null makes the next getExecutor call fall back to the AsyncTask pool again.
        ImContext.executor = executor;
    }

    public ImService getImService() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return mServiceFactory.getService(ImService.class);
    }

    public ContactsService getContactsService() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return mServiceFactory.getService(ContactsService.class);
    }

    public ConversationService getConversationService() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return mServiceFactory.getService(ConversationService.class);
    }

    public MessageService getMessageService() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return mServiceFactory.getService(MessageService.class);
    }

    public MessageFactory getMessageFactory() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return mServiceFactory.getService(MessageFactory.class);
    }

    public ImGroupFactory getImGroupFactory() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return mServiceFactory.getService(ImGroupFactory.class);
    }

    public ContactSupplementService getContactSupplementService() {
        // Not taken from the factory; this stays null until setContactSupplier is called.
        return mContactSupplementService;
    }

    public DebugToolService getDebugToolService() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return mServiceFactory.getService(DebugToolService.class);
    }


    //region Builder

    public static class Builder {
        Context mContext;
        String appKey;
        String userId;
        ImOptions mOptions;

        /**
         * 构造函数
         *
         * @param context
         * @param appKey
         */
        public Builder(Context context, String appKey) {
            this.mContext = context;
            this.appKey = appKey;
        }

        /**
         * 优化选项
         *
         * @param options
         * @return
         */
        public Builder options(ImOptions options) {
            this.mOptions = options;
            return this;
        }

        /**
         * 用户ID
         *
         * @param userId
         * @return
         */
        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public ImContext build() {
            // Reuses the one singleton, so a second build() replaces the context and service
            // factory for everyone holding it.
            return ImContext.getInstance().init(this);
        }
    }
    //endregion

    public void setContactSupplier(ContactSupplementService supplement) {
        this.mContactSupplementService = supplement;
    }
}
