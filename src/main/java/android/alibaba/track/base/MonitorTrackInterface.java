/*
 * Abstract monitoring module: getInstance looks up the implementation by class through
 * getInterfaceInstance, and subclasses must supply clear().
 */
package android.alibaba.track.base;

import unnamed.RuntimeModule;

/**
 * 监控打点接口
 */

public abstract class MonitorTrackInterface extends RuntimeModule {

    /**
     * 获取当前使用的实现实例
     *
     * @return 实例
     */
    public static MonitorTrackInterface getInstance() {
        return getInterfaceInstance(MonitorTrackInterface.class);
    }

    /**
     * 清理
     */
    public abstract void clear();
}
