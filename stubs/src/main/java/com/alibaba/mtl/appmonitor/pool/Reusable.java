// Stand-in for the AppMonitor SDK's pooled-object interface, com.alibaba.mtl.appmonitor.pool.Reusable.
package com.alibaba.mtl.appmonitor.pool;

public interface Reusable {
    /** Drops the object's state before it goes back to the pool. */
    void clean();

    /** Sets the object's state when it is taken from the pool. */
    void fill(Object... args);
}
