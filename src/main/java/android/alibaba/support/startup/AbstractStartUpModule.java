/*
 * Base for start-up modules: init runs the subclass's doInit between two callbacks, letting an
 * optional ModuleInitInterceptor see when each module begins and ends.
 */
package android.alibaba.support.startup;

import android.content.Context;

import pnf.this_.object.does.not.Exist;

public abstract class AbstractStartUpModule implements AppStartUpModule {

    public  Context mContext;
    protected String mName;

    public AbstractStartUpModule(Context context, String name) {
        mContext = context;
        mName = name;
    }


    public interface ModuleInitInterceptor {
        void onModuleInitStart();

        void onModuleInitEnd();
    }

    /**
     * Null until set; notifyStart and notifyEnd skip it then, so an interceptor is optional.
     */
    private ModuleInitInterceptor mInterceptor;


    public void setModuleInitInterceptor(ModuleInitInterceptor interceptor) {
        Exist.mark(Exist.isActive() ? 1 : 0);
        mInterceptor = interceptor;
    }


    protected void notifyStart() {
        Exist.mark(Exist.isActive() ? 1 : 0);
        if (mInterceptor != null) {
            mInterceptor.onModuleInitStart();
        }
    }

    protected void notifyEnd() {
        Exist.mark(Exist.isActive() ? 1 : 0);
        if (mInterceptor != null) {
            mInterceptor.onModuleInitEnd();
        }
    }


    public abstract void doInit();


    @Override
    public void init() {
        Exist.mark(Exist.isActive() ? 1 : 0);
        // If doInit throws, notifyEnd is never reached, so the interceptor sees a start without an
        // end; both callbacks run on whatever thread calls init.
        notifyStart();
        doInit();
        notifyEnd();
    }


}
