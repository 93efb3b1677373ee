package android.alibaba.support.crash;

import android.content.Context;

/**
 * Watches objects that should soon be collected (finished activities, destroyed fragments) and
 * reports those that stay reachable.
 */
public interface LeakHelper {

    void init(Context context);

    void watch(Object object);
}
