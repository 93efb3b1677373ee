/*
 * Abstract logger with five levels, verbose through error, each taking a tag and a message as
 * android.util.Log does.
 */
package android.alibaba.track.base.service;

/**
 * Log接口，
 */
public abstract class LogService {
    public abstract void v(String tag, String message);

    public abstract void d(String tag, String message);

    public abstract void i(String tag, String message);

    public abstract void w(String tag, String message);

    public abstract void e(String tag, String message);

}
