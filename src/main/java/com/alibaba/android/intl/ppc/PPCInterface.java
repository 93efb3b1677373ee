/*
 * Abstract runtime module for page and event tracking plus user, page-name and session
 * identifiers, found through getInstance; init takes the Context the implementation starts with.
 */
package com.alibaba.android.intl.ppc;

import android.content.Context;

import unnamed.RuntimeModule;

public abstract class PPCInterface extends RuntimeModule {

    public static PPCInterface getInstance() {
        return getInterfaceInstance(PPCInterface.class);
    }

    public abstract void init(Context context);

    public abstract void trackPage(String pageInfo);

    public abstract void trackEvent(String eventInfo);

    public abstract void setUserId(String id);

    public abstract void setUserName(String name);

    public abstract void setPageName(String name);

    public abstract void setSessionId(String sessionId);

}
