package com.alibaba.intl.android.network.http2.mechanism.downgrade;

/**
 * Decides when a failing channel is left for a lower one and when it may be tried again.
 */
public interface DowngradeStrategy {
    /**
     * Whether the downgraded channel may be tried again now.
     */
    boolean shouldUpgrade();

    /**
     * Forget the failures counted so far.
     */
    void resetFactor();

    /**
     * Count one failure; true when the downgrade time moved.
     */
    boolean tryToDowngrade();
}
