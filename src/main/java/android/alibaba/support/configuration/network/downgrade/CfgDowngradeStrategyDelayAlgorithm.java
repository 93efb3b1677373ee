/*
 * Computes when a downgraded network strategy may be upgraded again, doubling a one-minute wait
 * for each further five failures.
 */
package android.alibaba.support.configuration.network.downgrade;

import android.util.Log;

import com.alibaba.intl.android.network.http2.mechanism.downgrade.DowngradeStrategyDelay;
import com.pnf.dex2jar2;

public class CfgDowngradeStrategyDelayAlgorithm implements DowngradeStrategyDelay.OnDowngradeDelayAlgorithm {

    private static final String TAG = CfgDowngradeStrategyDelayAlgorithm.class.getSimpleName();
    /**
     * Failure bucket (failedFactor / 5) the last wait was computed for; while it is 0, counts 0 to
     * 4 keep the source's current upgrade time.
     */
    private long fiveFactor;

    @Override
    public void resetFailedFactor() {
        dex2jar2.touch(dex2jar2.isFlagged() ? 1 : 0);
        this.fiveFactor = 0L;
    }

    @Override
    public long call(DowngradeStrategyDelay source, long failedFactor) {
        Log.i(TAG, "failedFactor...: " + failedFactor);
        long currentFiveFactor = failedFactor / 5L;
        long downgradeMillis;
        // Same bucket as last call: the existing upgrade time is kept rather than pushed further
        // out.
        if(currentFiveFactor == fiveFactor) {
            Log.i(TAG, "ignore...failedFactor / 5: " + currentFiveFactor);
            downgradeMillis = source.getUpgradeTime();
        } else {
            fiveFactor = currentFiveFactor;
            // Above bucket 7 the source resets its failure count and the value it returns becomes
            // the exponent; the stored bucket keeps the pre-reset value.
            if(currentFiveFactor > 7) {
                currentFiveFactor = source.resetFailedFactor();
                Log.i(TAG, "failedFactor reset...failedFactor / 5: " + currentFiveFactor);
            }
            long current = System.currentTimeMillis();
            // Wait is 60 s * 2^(bucket - 1): failedFactor 12 gives bucket 2, so now + 120000 ms;
            // bucket 7 gives 64 minutes.
            downgradeMillis = current + (long)(60 * 1000 * Math.pow(2, currentFiveFactor - 1L));
            Log.i(TAG, "downgradeMillis: " + downgradeMillis);
        }
        return downgradeMillis;
    }
}
