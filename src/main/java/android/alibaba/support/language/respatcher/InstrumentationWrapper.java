/*
 * Passes every instance call of Instrumentation to a wrapped instance, so a subclass can override
 * just a few of them. ResourcesInjectInstrumentation does this for activity creation, and all
 * other calls keep the wrapped object's behaviour. The wrapped instance is set once in the
 * constructor and is not changed by any code shown. Only the static newApplication overload skips
 * it, because a static method has no instance to pass the call to.
 */
package android.alibaba.support.language.respatcher;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.UiAutomation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import pnf.this_.object.does.not.Exist;

public class InstrumentationWrapper extends Instrumentation {
    /**
     * Must not be null. No method checks it, so a null here makes every forwarded call throw
     * NullPointerException. It is package-private, so classes in this package can reach the
     * wrapped object directly.
     */
    Instrumentation mBase;

    /**
     * The wrapper sets none of its own inherited state. Contexts, monitors and profiling all live
     * in the wrapped object.
     */
    public InstrumentationWrapper(Instrumentation base) {
        mBase = base;
    }

    public void onCreate(Bundle arguments) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.onCreate(arguments);
    }

    /**
     * start runs onStart on a new thread of the object it is called on. Because the call is
     * forwarded, that thread runs the wrapped object's onStart, not an override in this class.
     */
    public void start() {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.start();
    }

    public void onStart() {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.onStart();
    }

    /**
     * The wrapped object's answer alone decides whether the exception counts as handled.
     */
    public boolean onException(Object obj, Throwable e) {
        Exist.b(Exist.a() ? 1 : 0);
        return mBase.onException(obj, e);
    }

    public void sendStatus(int resultCode, Bundle results) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.sendStatus(resultCode, results);
    }

    /**
     * The finish and status reports go to the wrapped object; the wrapper has no teardown of its
     * own.
     */
    public void finish(int resultCode, Bundle results) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.finish(resultCode, results);
    }

    public void setAutomaticPerformanceSnapshots() {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.setAutomaticPerformanceSnapshots();
    }

    public void startPerformanceSnapshot() {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.startPerformanceSnapshot();
    }

    public void endPerformanceSnapshot() {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.endPerformanceSnapshot();
    }

    public void onDestroy() {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.onDestroy();
    }

    /**
     * The contexts come from the wrapped object, because this class never fills its own inherited
     * context fields.
     */
    public Context getContext() {
        Exist.b(Exist.a() ? 1 : 0);
        return mBase.getContext();
    }

    public ComponentName getComponentName() {
        Exist.b(Exist.a() ? 1 : 0);
        return mBase.getComponentName();
    }

    public Context getTargetContext() {
        Exist.b(Exist.a() ? 1 : 0);
        return mBase.getTargetContext();
    }

    /**
     * Profiling state is checked, started and stopped on the same wrapped object, so the three
     * calls stay consistent.
     */
    public boolean isProfiling() {
        Exist.b(Exist.a() ? 1 : 0);
        return mBase.isProfiling();
    }

    public void startProfiling() {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.startProfiling();
    }

    public void stopProfiling() {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.stopProfiling();
    }

    public void setInTouchMode(boolean inTouch) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.setInTouchMode(inTouch);
    }

    public void waitForIdle(Runnable recipient) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.waitForIdle(recipient);
    }

    public void waitForIdleSync() {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.waitForIdleSync();
    }

    /**
     * The sync helpers wait inside the wrapped object; the wrapper adds no waiting or locking of
     * its own.
     */
    public void runOnMainSync(Runnable runner) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.runOnMainSync(runner);
    }

    public Activity startActivitySync(Intent intent) {
        Exist.b(Exist.a() ? 1 : 0);
        return mBase.startActivitySync(intent);
    }

    /**
     * Monitors are registered on the wrapped object. checkMonitorHit, waitForMonitor and
     * removeMonitor therefore have to go there too in order to see the same list.
     */
    public void addMonitor(ActivityMonitor monitor) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.addMonitor(monitor);
    }

    public ActivityMonitor addMonitor(IntentFilter filter, ActivityResult result, boolean block) {
        Exist.b(Exist.a() ? 1 : 0);
        return mBase.addMonitor(filter, result, block);
    }

    public ActivityMonitor addMonitor(String cls, ActivityResult result, boolean block) {
        Exist.b(Exist.a() ? 1 : 0);
        return mBase.addMonitor(cls, result, block);
    }

    public boolean checkMonitorHit(ActivityMonitor monitor, int minHits) {
        Exist.b(Exist.a() ? 1 : 0);
        return mBase.checkMonitorHit(monitor, minHits);
    }

    public Activity waitForMonitor(ActivityMonitor monitor) {
        Exist.b(Exist.a() ? 1 : 0);
        return mBase.waitForMonitor(monitor);
    }

    public Activity waitForMonitorWithTimeout(ActivityMonitor monitor, long timeOut) {
        return mBase.waitForMonitorWithTimeout(monitor, timeOut);
    }

    public void removeMonitor(ActivityMonitor monitor) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.removeMonitor(monitor);
    }

    /**
     * Menu actions run against the given activity through the wrapped object, and its boolean
     * result is returned unchanged.
     */
    public boolean invokeMenuActionSync(Activity targetActivity, int id, int flag) {
        Exist.b(Exist.a() ? 1 : 0);
        return mBase.invokeMenuActionSync(targetActivity, id, flag);
    }

    public boolean invokeContextMenuAction(Activity targetActivity, int id, int flag) {
        Exist.b(Exist.a() ? 1 : 0);
        return mBase.invokeContextMenuAction(targetActivity, id, flag);
    }

    /**
     * Key, string, pointer and trackball events are sent by the wrapped object without any change
     * or filtering.
     */
    public void sendStringSync(String text) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.sendStringSync(text);
    }

    public void sendKeySync(KeyEvent event) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.sendKeySync(event);
    }

    public void sendKeyDownUpSync(int key) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.sendKeyDownUpSync(key);
    }

    public void sendCharacterSync(int keyCode) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.sendCharacterSync(keyCode);
    }

    public void sendPointerSync(MotionEvent event) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.sendPointerSync(event);
    }

    public void sendTrackballEventSync(MotionEvent event) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.sendTrackballEventSync(event);
    }

    /**
     * Application creation stays with the wrapped object, which gets the class loader and class
     * name unchanged.
     */
    public Application newApplication(ClassLoader cl, String className, Context context)
        throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        Exist.b(Exist.a() ? 1 : 0);
        return mBase.newApplication(cl, className, context);
    }

    /**
     * Being static, this method cannot use mBase, so it calls Instrumentation's own static
     * version. A call written as InstrumentationWrapper.newApplication with a Class resolves to
     * this method.
     */
    static public Application newApplication(Class<?> clazz, Context context)
        throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        Exist.b(Exist.a() ? 1 : 0);
        return Instrumentation.newApplication(clazz, context);
    }

    public void callApplicationOnCreate(Application app) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.callApplicationOnCreate(app);
    }

    /**
     * Builds an activity from explicit parts such as the token and parent, passing them on in the
     * same order.
     */
    public Activity newActivity(Class<?> clazz, Context context, IBinder token,
        Application app, Intent intent, ActivityInfo info, CharSequence title,
        Activity parent, String id, Object lastNonConfigurationInstance) throws InstantiationException,
        IllegalAccessException {
        return mBase.newActivity(clazz, context, token, app, intent, info, title, parent, id,
            lastNonConfigurationInstance);
    }

    /**
     * Only creates the instance; resource patching in the subclass happens later, in
     * callActivityOnCreate.
     */
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
        throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        Exist.b(Exist.a() ? 1 : 0);
        return mBase.newActivity(cl, className, intent);
    }

    /**
     * ResourcesInjectInstrumentation overrides this overload and the PersistableBundle one. It
     * patches resources first and then calls these, so the patch is in place before the wrapped
     * object dispatches onCreate.
     */
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.callActivityOnCreate(activity, icicle);
    }

    @TargetApi(21)
    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.callActivityOnCreate(activity, icicle, persistentState);
    }

    public void callActivityOnDestroy(Activity activity) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.callActivityOnDestroy(activity);
    }

    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.callActivityOnRestoreInstanceState(activity, savedInstanceState);
    }

    @TargetApi(21)
    public void callActivityOnRestoreInstanceState(Activity activity,
            Bundle savedInstanceState, PersistableBundle persistentState) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.callActivityOnRestoreInstanceState(activity, savedInstanceState, persistentState);
    }

    public void callActivityOnPostCreate(Activity activity, Bundle icicle) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.callActivityOnPostCreate(activity, icicle);
    }

    @TargetApi(21)
    public void callActivityOnPostCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.callActivityOnPostCreate(activity, icicle, persistentState);
    }

    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.callActivityOnNewIntent(activity, intent);
    }

    /**
     * The lifecycle dispatches from here down go straight to the wrapped object. To act before or
     * after one of them, a subclass overrides it and calls super.
     */
    public void callActivityOnStart(Activity activity) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.callActivityOnStart(activity);
    }

    public void callActivityOnRestart(Activity activity) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.callActivityOnRestart(activity);
    }

    public void callActivityOnResume(Activity activity) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.callActivityOnResume(activity);
    }

    public void callActivityOnStop(Activity activity) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.callActivityOnStop(activity);
    }

    /**
     * The state is written into outState by the wrapped object; the wrapper adds nothing to it.
     */
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.callActivityOnSaveInstanceState(activity, outState);
    }

    @TargetApi(21)
    public void callActivityOnSaveInstanceState(Activity activity,
            Bundle outState, PersistableBundle outPersistentState) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.callActivityOnSaveInstanceState(activity, outState, outPersistentState);
    }

    public void callActivityOnPause(Activity activity) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.callActivityOnPause(activity);
    }

    public void callActivityOnUserLeaving(Activity activity) {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.callActivityOnUserLeaving(activity);
    }

    @Deprecated
    public void startAllocCounting() {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.startAllocCounting();
    }

    @Deprecated
    public void stopAllocCounting() {
        Exist.b(Exist.a() ? 1 : 0);
        mBase.stopAllocCounting();
    }

    /**
     * The allocation and binder counts are read from the wrapped object.
     */
    public Bundle getAllocCounts() {
        Exist.b(Exist.a() ? 1 : 0);
        return mBase.getAllocCounts();
    }

    public Bundle getBinderCounts() {
        Exist.b(Exist.a() ? 1 : 0);
        return mBase.getBinderCounts();
    }

    @TargetApi(18)
    public UiAutomation getUiAutomation() {
        Exist.b(Exist.a() ? 1 : 0);
        return mBase.getUiAutomation();
    }
}
