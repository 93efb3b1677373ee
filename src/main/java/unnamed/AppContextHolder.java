/*
 * Holds process-wide start-up state in one lazily created instance: the Application, a
 * RuntimeConfig, an optional class finder and runtime hook, named modules, and a static list of
 * plugins. initModules throws IllegalStateException unless an Application and a config are already
 * held. It then fills ClassPathMap from manifest meta-data and runs onLoad for each registered
 * plugin not yet loaded. Plugins registered after that start are loaded at once instead.
 * ServiceLocator and RuntimeConfig read this instance to reach the Application, the modules and
 * the hook.
 */
package unnamed;

import android.app.Application;

import com.alibaba.android.sourcingbase.BaseRuntimeHook;
import com.alibaba.android.sourcingbase.internal.IMultiDexClassFinder;
import com.pnf.dex2jar0;

import java.util.ArrayList;
import java.util.HashMap;

public final class AppContextHolder {

    private Application application = null;

    private RuntimeConfig runtimeContext;

    private IMultiDexClassFinder classFinder;

    /**
     * Package-private so RuntimeConfig.getLanguage can read it; while it is null the stored
     * language is used.
     */
    BaseRuntimeHook runtimeHook;

    /**
     * Modules keyed by name; ServiceLocator looks here by interface class name before trying
     * ClassPathMap.
     */
    private HashMap<String, RuntimeModule> modules = new HashMap<String, RuntimeModule>();

    /**
     * The JVM creates INSTANCE on first use of this holder class, so getInstance needs no locking.
     */
    static class InstanceHolder {
        private static final AppContextHolder INSTANCE = new AppContextHolder();
    }

    public static AppContextHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static AppContextHolder get() {
        return InstanceHolder.INSTANCE;
    }

    private AppContextHolder() {
    }

    public AppContextHolder init(Application application) {
        this.application = application;
        return this;
    }

    public Application getApplication() {
        return this.application;
    }

    public Application getContext() {
        return this.application;
    }

    public RuntimeConfig getRuntimeConfig() {
        return getRuntimeContext();
    }

    public RuntimeConfig getConfig() {
        return getRuntimeContext();
    }

    /**
     * The start-up options of the support modules (umid key, network and OOM settings) are kept
     * in the runtime config.
     */
    public RuntimeConfig getOptions() {
        return getRuntimeContext();
    }

    public AppContextHolder setRuntimeConfig(RuntimeConfig runtimeContext) {
        this.runtimeContext = runtimeContext;
        return this;
    }

    /**
     * Creates a default config on first read, so this never returns null; checkInit reads the
     * field directly, so a config created here by an earlier getter also passes that check.
     */
    public RuntimeConfig getRuntimeContext() {
        if(runtimeContext == null){
            runtimeContext = RuntimeConfig.newInstance();
        }
        return this.runtimeContext;
    }

    public IMultiDexClassFinder getClassFinder() {
        return classFinder;
    }

    public void setClassFinder(IMultiDexClassFinder classFinder) {
        this.classFinder = classFinder;
    }

    public void setRuntimeHook(BaseRuntimeHook runtimeHook) {
        this.runtimeHook = runtimeHook;
    }

    public void initModules() {
        checkInit();
        ClassPathMap.loadClassPathFromManifest(application);
        loadAll();
    }

    private void checkInit() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        boolean check0 = this.application == null;
        boolean check1 = this.runtimeContext == null;
        if (check0) {
            throw new IllegalStateException(
                    "please invoke method init first in your Application.onCreate first");
        } else if (check1) {
            throw new IllegalStateException(
                    "please invoke method setRuntimeConfig first in your Application.onCreate first");
        }
    }

    public synchronized void putModule(String name, RuntimeModule m) {
        modules.put(name, m);
    }

    public synchronized RuntimeModule getModule(String name) {
        return modules.get(name);
    }

    /**
     * Shared start flag: before it is set, registered plugins wait in the list; after it is set,
     * they load as they are registered.
     */
    private static boolean started = false;
    private static final ArrayList<WeexPlugin> loadables = new ArrayList<>();

    private void loadAll() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (!started){
            synchronized (loadables) {
                for (WeexPlugin v : loadables) {
                    loadModule(v);
                }
            }
        }
        // Set even when already true, so a second initModules call loads nothing again.
        started = true;

    }
    private void loadModule(WeexPlugin loadable) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // A plugin already marked loaded is skipped, and the flag is set only when onLoad returns
        // true.
        if (!loadable.loaded) {
            if (loadable.onLoad(getApplication() , getRuntimeContext())) {
                loadable.loaded = true;
            }
        }
    }
    /**
     * Both helpers insert at index 0, so the most recently registered plugin is loaded first.
     */
    public void registerModule(WeexPlugin loadable) {
        this.register(0, loadable);
    }
    public void registerTrackModule(WeexPlugin loadable) {
        this.register(0, loadable);
    }
    public void register(int priority, WeexPlugin loadable) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (loadable != null) {
            // A plugin already in the list (by equals) is ignored.
            if (!loadables.contains(loadable)) {
                // Clamps the index to [0, size]: with 2 plugins listed, priority 5 becomes 2
                // (appended) and -3 becomes 0 (front).
                priority = priority < 0 ? 0 : priority;
                int size = loadables.size();
                priority = priority > size ? size : priority;

                synchronized (loadables) {
                    loadables.add(priority, loadable);
                }
                if (started) {
                    loadModule(loadable);
                }
            }
        }
    }
}
