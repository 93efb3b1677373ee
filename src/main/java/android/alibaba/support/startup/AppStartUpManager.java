/*
 * Collects start-up modules in three lists and starts them all from one call to init. Plain
 * modules run one after another on the caller's thread, async ones are submitted to
 * PriorityThreadExecutor, and lazy ones are posted to the manager's Handler after each module's
 * own delay. The lists are read but never cleared, so modules added after init wait for another
 * init, which would also start every earlier module again.
 */
package android.alibaba.support.startup;

import android.os.Handler;

import java.util.ArrayList;

import pnf.this_.object.does.not.Exist;

import unnamed.PriorityThreadExecutor;

/**
 * @describe AppStartUp组件: 支持同步，异步，延时三种启动组件的方式
 */
public class AppStartUpManager {

        private static AppStartUpManager sInstance;

        /**
         * The manager the support module queues the app's start-up modules on. Built on first
         * use, so on the thread (and Looper) of the first caller: the main thread at start-up.
         */
        public static synchronized AppStartUpManager getInstance() {
            if (sInstance == null) {
                sInstance = new AppStartUpManager();
            }
            return sInstance;
        }

         /**
          * Bound to the Looper of the thread that builds the manager, which is also the thread
          * lazy modules run on.
          */
         Handler mHandler = new Handler();
        ArrayList<AppStartUpModule> mAppStartUpModules = new ArrayList<AppStartUpModule>();
        ArrayList<AppStartUpModule> mAsyncStartUpModules = new ArrayList<AppStartUpModule>();
        ArrayList<LazyStartUpModule> mLazyStartUpModules = new ArrayList<LazyStartUpModule>();


        public void addAppStartUpModule(AppStartUpModule appStartUpModule) {
            Exist.mark(Exist.isActive() ? 1 : 0);
            mAppStartUpModules.add(appStartUpModule);
        }


        public void addAsyncStartUpModule(AppStartUpModule appStartUpModule) {
            Exist.mark(Exist.isActive() ? 1 : 0);
            mAsyncStartUpModules.add(appStartUpModule);
        }

        public void addLazyStartUpModule(LazyStartUpModule lazyStartUpModule) {
            Exist.mark(Exist.isActive() ? 1 : 0);
            mLazyStartUpModules.add(lazyStartUpModule);
        }


        public void init() {
            Exist.mark(Exist.isActive() ? 1 : 0);

            //同步执行
            if (!mAppStartUpModules.isEmpty()) {
                // The size is read once, so a module that adds to this list from its own init is
                // not run in this pass.
                for (int i = 0, size = mAppStartUpModules.size(); i < size; i++) {
                    mAppStartUpModules.get(i).init();
                }
            }

            //异步执行
            if (!mAsyncStartUpModules.isEmpty()) {
                for (int i = 0, size = mAsyncStartUpModules.size(); i < size; i++) {
                    // Held in a final local so each Runnable captures its own module; init does
                    // not wait for these to finish before posting the lazy ones.
                    final AppStartUpModule module = mAsyncStartUpModules.get(i);
                    PriorityThreadExecutor.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            Exist.mark(Exist.isActive() ? 1 : 0);
                            module.init();
                        }
                    });
                }
            }

            //延时执行
            if (!mLazyStartUpModules.isEmpty()) {
                for (int i = 0, size = mLazyStartUpModules.size(); i < size; i++) {
                    final LazyStartUpModule module = mLazyStartUpModules.get(i);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Exist.mark(Exist.isActive() ? 1 : 0);
                            module.init();
                        }
                    }, module.getLazyTime());
                }

            }

        }
}
