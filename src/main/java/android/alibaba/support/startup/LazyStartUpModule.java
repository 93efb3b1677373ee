/*
 * Start-up module that AppStartUpManager starts on its Handler after the delay given at
 * construction, once it is added with addLazyStartUpModule.
 */
package android.alibaba.support.startup;

import android.content.Context;

import pnf.this_.object.does.not.Exist;

/**
 * @describe  stratup 需要初始化的每一个模块
 */
public abstract class LazyStartUpModule extends AbstractStartUpModule {

    /**
     * In milliseconds; zero or less runs as soon as the Handler reaches it.
     */
    long mLazyTime;


    public LazyStartUpModule(Context context, String name, long lazyTime) {
        super(context, name);
        mLazyTime = lazyTime;
    }

    /**
     *
     * @return 延时时间
     */
    public long getLazyTime(){
        Exist.mark(Exist.isActive() ? 1 : 0);
        return mLazyTime;
    }

}
