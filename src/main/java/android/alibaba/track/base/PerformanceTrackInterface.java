package android.alibaba.track.base;

import unnamed.RuntimeModule;

/**
 * 性能打点接口，
 */

public abstract class PerformanceTrackInterface extends RuntimeModule {
    /**
     * 获取当前使用的实现实例
     *
     * @return 实例
     */
    public static PerformanceTrackInterface getInstance() {
        // Passes this abstract type as the lookup key. Subclasses that do not override
        // onCommitAppStartUp silently ignore start-up reports.
        return getInterfaceInstance(PerformanceTrackInterface.class);
    }


    /**
     * @param coldStart 是否冷启动
     * @param time      启动耗时
     */
    public void onCommitAppStartUp(boolean coldStart, long time) {
    }


    /**
     * 清理
     */
    public abstract void clear();

}
