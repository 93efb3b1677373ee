package android.alibaba.support.startup;

/**
 * @describe  stratup 需要初始化的每一个模块
 */
public interface AppStartUpModule {

    /**
     * Invoked by AppStartUpManager.init for each registration. Async modules receive the call on
     * an executor thread, not the caller's.
     */
    void init();
}
