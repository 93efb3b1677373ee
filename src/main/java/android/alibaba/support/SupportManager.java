package android.alibaba.support;

import android.alibaba.support.crash.LeakHelper;
import android.alibaba.support.injection.ISQLiteInjection;
import android.alibaba.support.injection.OptionsInjection;
import android.alibaba.support.injection.SupportModuleInjection;
import android.alibaba.support.internal.DefaultISQLiteInjection;
import android.alibaba.support.internal.DefaultOptionsInjection;
import android.alibaba.support.internal.SupportModule;
import android.alibaba.support.startup.impl.AppNetworkModule;
import android.content.Context;
import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;

import com.alibaba.intl.android.network.NetworkTrackListener;

/**
 * Entry of the support module. The app (and other modules) hand it their injections here before
 * the app registers getSupportModuleInstance with AppContextHolder; SupportModule then runs the
 * start-up and calls the injections at each stage.
 */
public class SupportManager {

    private static OptionsInjection sOptionsInjection;

    private static ISQLiteInjection sISQLiteInjection;

    private static LeakHelper sLeakHelper;

    private SupportManager() {
    }

    /**
     * Null and repeated injections are ignored; one added after a stage has run misses it.
     */
    public static void addSupportModuleInjection(SupportModuleInjection supportModuleInjection) {
        SupportModule.getInstance().addSupportModuleInjection(supportModuleInjection);
    }

    public static SupportModule getSupportModuleInstance() {
        return SupportModule.getInstance();
    }

    public static synchronized void setOptionsInjection(OptionsInjection optionsInjection) {
        sOptionsInjection = optionsInjection;
        sLeakHelper = null;
    }

    /**
     * @return the app's options injection, or null when the app set none
     */
    public static synchronized OptionsInjection getOptionsInjection() {
        return sOptionsInjection;
    }

    public static synchronized void setISQLiteInjection(ISQLiteInjection sqLiteInjection) {
        sISQLiteInjection = sqLiteInjection;
    }

    /**
     * The app's injection, or DefaultISQLiteInjection (plain cache database, encrypted personal
     * one) when it set none.
     */
    public static synchronized ISQLiteInjection getISQLiteInjection() {
        if (sISQLiteInjection == null) {
            sISQLiteInjection = new DefaultISQLiteInjection();
        }
        return sISQLiteInjection;
    }

    public static ISQLiteOpenHelper.Builder getPersonalSQLiteOpenHelperBuilder() {
        return getISQLiteInjection().getPersonalSQLiteOpenHelperBuilder();
    }

    /**
     * The leak helper of the options injection, asked for once and then kept; without an options
     * injection leak watching is off (DefaultOptionsInjection's helper).
     */
    public static synchronized LeakHelper getLeakHelper(Context context) {
        if (sLeakHelper == null) {
            OptionsInjection injection = sOptionsInjection != null ? sOptionsInjection : new DefaultOptionsInjection();
            sLeakHelper = injection.getLeakHelperInner();
        }
        return sLeakHelper;
    }

    /**
     * The network module's track listener, or null before SupportModule has created the network
     * module.
     */
    public static NetworkTrackListener getNetworkTrackListener() {
        AppNetworkModule networkModule = SupportModule.getInstance().mNetworkModule;
        return networkModule != null ? networkModule.getTrackListener() : null;
    }
}
