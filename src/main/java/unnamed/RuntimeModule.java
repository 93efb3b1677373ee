/*
 * Base for modules handed out by ServiceLocator, which calls doInit before caching a module;
 * doInit passes only the Application on to init. Helpers reach the shared Application and
 * RuntimeConfig through AppContextHolder.
 */
package unnamed;

import android.app.Application;

public abstract class RuntimeModule {
    public RuntimeModule() {
    }

    public abstract void init(Application application);

    protected final Application getApplication() {
        return AppContextHolder.getInstance().getApplication();
    }

    public static final <T extends RuntimeModule> T getInterfaceInstance(Class<T> clz) {
        return (T) ServiceLocator.getInstance().getService(clz);
    }

    public void doInit(Application application, ServiceLocator locator) {
        this.init(application);
    }

    protected final RuntimeConfig getRuntimeContext() {
        return AppContextHolder.getInstance().getRuntimeContext();
    }
}
