/*
 * Default logger that forwards to android.util.Log only when the app config is in debug mode.
 */
package android.alibaba.track.impl.service;

import android.alibaba.track.base.service.LogService;
import android.util.Log;

import unnamed.AppContextHolder;

public class DefaultLogServiceImpl extends LogService {

    private boolean isDebug = false;

    /**
     * The debug flag is captured once here, so a later change to the config does not affect an
     * existing instance; AppContextHolder must already hold a config when this runs.
     */
    public DefaultLogServiceImpl() {
        isDebug = AppContextHolder.getInstance().getConfig().isDebug();
    }

    @Override
    public void v(String tag, String message) {
        if (isDebug) {
            Log.v(tag,message);
        }
    }

    @Override
    public void d(String tag, String message) {
        if (isDebug) {
            Log.d(tag,message);
        }
    }

    @Override
    public void i(String tag, String message) {
        if (isDebug) {
            Log.i(tag,message);
        }
    }

    @Override
    public void w(String tag, String message) {
        if (isDebug) {
            Log.w(tag,message);
        }
    }

    @Override
    public void e(String tag, String message) {
        if (isDebug) {
            Log.e(tag,message);
        }
    }

}
