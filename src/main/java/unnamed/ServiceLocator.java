/*
 * Returns one shared instance per requested class name, created on first request and cached.
 * getService looks first in its cache, then in AppContextHolder's named modules, then builds the
 * implementation class that ClassPathMap names for the interface; each new RuntimeModule gets
 * doInit before it is cached.
 */
package unnamed;

import android.app.Application;

import com.alibaba.android.sourcingbase.internal.IMultiDexClassFinder;
import com.pnf.dex2jar0;

import java.util.HashMap;

public class ServiceLocator {

    private HashMap<String, Object> instances = new HashMap<>();

    private ServiceLocator() {
    }

    static class InstanceHolder {
        private static final ServiceLocator INSTANCE = new ServiceLocator();
    }

    public static ServiceLocator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Runs entirely under the lock on instances, doInit included, so a module's init may call
     * getService on the same thread (the lock is reentrant) while other threads wait. Returns null
     * for a null class, an unmapped name, or a failed load or construction; failures are not
     * cached, so the next call tries again.
     */
    public <T> T getService(Class<T> clz) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        T t = null;
        if (clz != null) {
            synchronized (instances) {
                String clzName = clz.getName();
                if (instances.get(clzName) != null) {
                    t = (T) instances.get(clzName);
                } else {
                    AppContextHolder appContext = AppContextHolder.getInstance();
                    Application application = appContext.getApplication();

                    if (appContext.getModule(clzName) != null) {
                        t = (T) appContext.getModule(clzName);
                        if (t instanceof RuntimeModule) {
                            ((RuntimeModule) t).doInit(application, this);
                        }
                        instances.put(clzName, t);
                    } else {
                        String actualClassName = null;
                        Class actualClz = null;
                        try {
                            clzName = clz.getName();
                            actualClassName = ClassPathMap.getClassPath(clzName);
                            if (actualClassName == null) {
                                return t;
                            }
                            // On ClassNotFoundException the class finder, if one was set, gets a
                            // second try with the same name.
                            actualClz = Class.forName(ClassPathMap.getClassPath(clzName));
                        } catch (ClassNotFoundException e) {
                            try {
                                IMultiDexClassFinder classFinder = appContext.getClassFinder();
                                if (classFinder != null) {
                                    actualClz = classFinder.getClassByClassName(actualClassName);
                                }
                            } catch (Throwable e2) {
                                e2.printStackTrace();
                            }
                        }
                        try {
                            // Needs an accessible no-arg constructor; if no class was found
                            // actualClz is null, and the NullPointerException is caught below,
                            // giving null.
                            t = (T) actualClz.newInstance();

                            if (t instanceof RuntimeModule) {
                                ((RuntimeModule) t).doInit(application, this);
                            }

                            instances.put(clzName, t);
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
        return t;
    }
}
