// Stand-in for the Alibaba Baichuan SDK's host context, com.alibaba.sdk.android.app.AppContext.
package com.alibaba.sdk.android.app;

import android.content.Context;

import java.util.Map;

public interface AppContext {
    Context getAndroidContext();

    /** The service of the given type for the filter, or null when there is none. */
    <T> T getService(Class<T> type, Map<String, String> filter);
}
