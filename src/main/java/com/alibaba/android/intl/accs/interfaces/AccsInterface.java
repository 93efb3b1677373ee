/*
 * Declares the operations of a push-connection module that callers reach through getInstance.
 * getInstance returns whatever RuntimeModule.getInterfaceInstance yields for this class. The
 * operations cover initialization with a bind listener, registering data processors and listeners,
 * binding and unbinding a user, persisting downgrade and bind-success flags, and sending audit
 * events.
 */
package com.alibaba.android.intl.accs.interfaces;

import android.app.Application;
import android.content.Context;

import java.util.List;

import unnamed.RuntimeModule;

public abstract class AccsInterface extends RuntimeModule {
    public static AccsInterface getInstance() {
        return getInterfaceInstance(AccsInterface.class);
    }

    public abstract boolean isAccsRequestSupport(String api);

    public abstract void initialize(Application app, boolean isLogable, String votIp, OnAccsBindListener listener);

    public abstract void notifyStrategyIPChanged(List<String> list);

    public abstract void setPresenterAccsAccount(PresenterAccsAccount presenterAccsAccount);

    /**
     * Processors are keyed by serviceId, and unRegisterAccsDataProcessors removes by the same key.
     */
    public abstract void registerAccsDataProcessors(String serviceId, AccsDataProcessor processor);

    public abstract void unRegisterAccsDataProcessors(String serviceId);

    public abstract void registerAccsDataListener(AccsDataListener listener);

    public abstract void unresigerAccsDataListener(AccsDataListener listener);

    public abstract void bindUser(Context context, String aid);

    public abstract void unBindUser(Context context);

    public abstract void saveAccsDowngrade(Context context, boolean downgrade);

    public abstract void saveAccsBindUserSuccess(Context context, boolean success);

    public abstract void auditAccs(Context context, String id, String userId, String eventId);
}
