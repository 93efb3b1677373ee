/*
 * Circuit-breaker downgrade with growing back-off: each tryToDowngrade call raises a failure
 * factor and asks a delay algorithm for the next timestamp after which shouldUpgrade returns true.
 * The factor, the next-upgrade time and the algorithm are per-instance state. tryToDowngrade
 * updates them under the instance lock, while shouldUpgrade and the getters read the atomics
 * without it. resetFactor sets the factor back to 1 and notifies the algorithm, but leaves the
 * stored upgrade time unchanged.
 */
package com.alibaba.intl.android.network.http2.mechanism.downgrade;

import android.util.Log;

import com.pnf.dex2jar3;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 后端不可用时候，使用延迟的方案进行熔断降级。
 *
 * 算法：下次恢复时间戳 = 当前时间戳 + 2 ^ min(failedFactor - 1, 10) 分钟，即最短1分钟，最长1024分钟后再尝试恢复。
 * 该算法提供了一个算法接口，业务方可设置其自定义的算法。
 */
public class DowngradeStrategyDelay implements DowngradeStrategy {
    private static final String TAG = DowngradeStrategyDelay.class.getSimpleName();

    /**
     * Cap on the failure factor; tryToDowngrade stops incrementing once the factor reaches it, so
     * factor + 1 never overflows a long.
     */
    private static final long MAX_DELAY = Long.MAX_VALUE / 2;
    private AtomicBoolean downgraded = new AtomicBoolean(false);
    private AtomicLong upgradeTime = new AtomicLong(0L); // 下次可尝试恢复的时间
    private AtomicLong failedFactor = new AtomicLong(0);
    private OnDowngradeDelayAlgorithm delayAlgorithm;

    /**
     * 降级
     */
    private void setDowngraded() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        downgraded.set(true);
    }

    /**
     * 下次允许尝试恢复的时间
     */
    public long getUpgradeTime() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        return upgradeTime.get();
    }

    /**
     * 后端失败积累的因子
     */
    public long getFailedFactor() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        return Math.max(0, failedFactor.get());
    }

    /**
     * 设置新的时间
     */
    private void setUpgradeTime(long time) {
        upgradeTime.set(time);
    }

    private void setFailedFactor(long factor) {
        failedFactor.set(factor);
    }

    /**
     * 将失败因子重置为1，并通知延迟算法
     */
    public long resetFailedFactor() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        Log.i(TAG, "Reset failed factor");
        // Reset to 1 rather than 0, so the next tryToDowngrade produces factor 2, which the
        // default algorithm turns into a two-minute delay instead of one.
        failedFactor.set(1);

        if (delayAlgorithm != null) {
            delayAlgorithm.resetFailedFactor();
        }
        return failedFactor.get();
    }

    /**
     * 设置延迟算法，默认为 2^min(failedFactor - 1, 10) * 60 * 1000 ms
     */
    public DowngradeStrategyDelay setDelayAlgorithm(OnDowngradeDelayAlgorithm algorithm) {
        this.delayAlgorithm = algorithm;
        return this;
    }

    @Override
    public boolean shouldUpgrade() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // Strictly-before comparison; upgradeTime starts at 0, so before any downgrade this
        // returns true.
        return upgradeTime.get() < System.currentTimeMillis();
    }

    @Override
    public void resetFactor() {
        resetFailedFactor();
    }

    @Override
    public boolean tryToDowngrade() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        synchronized (this) {
            if (delayAlgorithm == null) {
                delayAlgorithm = new OnDowngradeDelayAlgorithm() {
                    @Override
                    public void resetFailedFactor() {
                        // do nothing
                    }

                    @Override
                    public long call(DowngradeStrategyDelay self, long factor) {
                        long now = System.currentTimeMillis();
                        // The exponent is capped at 10. Factor 1 gives 2^0 × 60000 = 60000 ms,
                        // factor 3 gives 240000 ms, and any factor of 11 or more gives 1024
                        // minutes (61440000 ms).
                        long delay = (long) (Math.pow(2, Math.min(factor - 1, 10)) * 60 * 1000);
                        return now + delay;
                    }
                };
            }

            long currentFailedFactor = getFailedFactor();
            long newFailedFactor = currentFailedFactor >= MAX_DELAY? MAX_DELAY : currentFailedFactor + 1;

            setFailedFactor(newFailedFactor);

            long nextUpgradeTime = delayAlgorithm.call(this, newFailedFactor);
            // The factor has already been raised at this point; if the algorithm returns the
            // stored timestamp, the time is left as is and false reports that nothing changed.
            if (nextUpgradeTime == upgradeTime.get()) {
                return false;
            }

            setUpgradeTime(nextUpgradeTime);
            return true;
        }
    }

    public interface OnDowngradeDelayAlgorithm {
        /**
         * 延迟算法
         *
         * @return 下次升级时间戳
         */
        public long call(DowngradeStrategyDelay downgrade, long newFailedFactor);

        /**
         * 恢复
         */
        public void resetFailedFactor();
    }
}
