/*
 * Keeps list contents in an ArrayList and, after each overridden mutator, calls
 * notifyDataSetChanged, which tells every adapter registered through addNotifiableAdapter to
 * refresh. On the main thread the change and the notify run in place. Off it, a mutator reads the
 * persisted "uithreadCheckCrashed" preference: if it is set and IMChannel.DEBUG is off, it logs
 * the call stack and posts the notify to the main looper; otherwise it sets the flag and throws
 * WXRuntimeException inside its own try, and a catch of Exception logs, completes the change if
 * still pending and calls notifyOnUIThread. The adapter set is only touched under lock.
 */
package com.alibaba.mobileim.utility;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.WXWeakHashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 *该类作用：保存数组。
 */
public class UIThreadArrayList<E> extends ArrayList<E> {

    /**
     * Bound to the main looper whatever thread builds the list, so runnables posted from any
     * thread run notifyDataSetChanged on the UI thread.
     */
    private Handler UIHandler = new Handler(Looper.getMainLooper());

    private String TAG = "UIThreadArrayList";

    /**
     * Set once at construction from checkEnableCallStack; when true, each overridden mutator
     * appends its call stack to callStackList.
     */
    private boolean bEnableCallstack = checkEnableCallStack();

    /**
     * 对应的通知适配器
     */
    private WXWeakHashSet mNotifiableAdapterSet = new WXWeakHashSet();

    /**
     * addNotifiableAdapter and notifyDataSetChanged both hold this, so registering from another
     * thread cannot interleave with the notify loop.
     */
    private final Object lock = new Object();

    /**
     * 是否自动通知数据变化
     */
    private boolean bEnableAutoNotifyDataSetChange = true;

    /**
     * getCallStackList hands out this same list, so appends made after the call show through it.
     */
    private List<String> callStackList = new ArrayList<String>();

    public UIThreadArrayList() {
    }

    public UIThreadArrayList(int capacity) {
        super(capacity);
    }

    public UIThreadArrayList(Collection<? extends E> collection) {
        super(collection);
    }

    /**
     * 设置是否使能自动通知
     * @param bEnable
     */
    public void setEnableAutoNotifyDataSetChange(boolean bEnable) {
        // Read when notifyDataSetChanged runs, not when the change is made, so a notify already
        // posted still skips the adapters if this is set false before it runs.
        bEnableAutoNotifyDataSetChange = bEnable;
    }

    public void addNotifiableAdapter(NotifiableAdapter notifiableAdapter) {
        synchronized (lock) {
            mNotifiableAdapterSet.add(notifiableAdapter);
            WxLog.d(TAG, "mNotifiableAdapterSet.add(notifiableAdapter) :" + notifiableAdapter);
        }
    }

    /**
     * @return the bEnableCallstack
     */
    public boolean getEnableCallStack() {
        return bEnableCallstack;
    }

    /**
     * 检测是否使能调用节点检测
     *
     * @return 是：true，否：false
     */
    private boolean checkEnableCallStack() {
        // Returns the constant false, so bEnableCallstack starts false and the call-stack branches
        // are skipped.
        return false;
    }

    /**
     * @return the callStackList
     */
    public List<String> getCallStackList() {
        return callStackList;
    }

    @Override
    public boolean add(E e) {
        if (bEnableCallstack) {
            callStackList.add(SysUtil.getCallStack(0, "android."));
        }
        // The element is stored before any thread check, so it stays in the list on every path
        // below; only the notify differs.
        boolean bRet = super.add(e);
        // Off the main thread, when the stored flag is already set and DEBUG is off, this logs and
        // posts the notify to the UI thread. Otherwise it sets the flag and throws; a throw that
        // the catch below takes is logged and followed by a notify on the UI thread.
        try {
            // 异常的时,直接通知列表通知,以免线程崩溃
            if (Looper.myLooper() != Looper.getMainLooper()) {
                if (IMPrefsTools.getBooleanPrefs(SysUtil.sApp, "uithreadCheckCrashed", false)
                        && !IMChannel.DEBUG) {
                    WxLog.e(TAG, "必须在UI线程调用" + SysUtil.getCallStack(0, "android."));
                    // post returns at once, so the adapters refresh only after this method has
                    // returned and the main thread reaches the message.
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    // The flag is persisted before the throw, so later off-main-thread calls with
                    // DEBUG off take the log-and-post branch instead.
                    IMPrefsTools.setBooleanPrefs(SysUtil.sApp, "uithreadCheckCrashed", true);
                    throw new WXRuntimeException("必须在UI线程调用" + SysUtil.getCallStack(0, "android."));
                }
            } else {
                notifyDataSetChanged();
            }
        } catch (Exception e1) {
            WxLog.e(TAG, e1.toString());
            notifyOnUIThread();
        }
        return bRet;
    }

    /**
     * Off the main thread, the notify is posted to the UI thread.
     */
    private void notifyOnUIThread() {
        // On the main thread the notify runs in place, before the caller's mutator returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public void add(int location, E object) {
        // Saved so the catch can tell whether the insert happened: on the throwing branch the list
        // is still untouched.
        int oldSize = size();
        if (bEnableCallstack) {
            callStackList.add(SysUtil.getCallStack(0, "android."));
        }
        try {
            // 异常的时,直接通知列表通知,以免线程崩溃
            if (Looper.myLooper() != Looper.getMainLooper()) {
                if (IMPrefsTools.getBooleanPrefs(SysUtil.sApp, "uithreadCheckCrashed", false)
                        && !IMChannel.DEBUG) {
                    WxLog.e(TAG, "必须在UI线程调用" + SysUtil.getCallStack(0, "android."));
                    super.add(location, object);
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    IMPrefsTools.setBooleanPrefs(SysUtil.sApp, "uithreadCheckCrashed", true);
                    throw new WXRuntimeException("必须在UI线程调用" + SysUtil.getCallStack(0, "android."));
                }
            } else {
                super.add(location, object);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            WxLog.e(TAG, e.toString());
            // Unchanged size means super.add never ran, as on the flag-setting branch; an index
            // outside 0..size makes this retry throw again, and that exception leaves the method.
            if (size() == oldSize) {
                super.add(location, object);
            }
            notifyOnUIThread();
        }
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        if (bEnableCallstack) {
            callStackList.add(SysUtil.getCallStack(0, "android."));
        }
        // As in add(E), the elements are stored first; bRet is false for an empty collection, yet
        // the notify below still runs.
        boolean bRet = super.addAll(collection);
        try {
            // 异常的时,直接通知列表通知,以免线程崩溃
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // With IMChannel.DEBUG on this condition is false, so every off-main-thread call
                // takes the flag-setting, throwing branch.
                if (IMPrefsTools.getBooleanPrefs(SysUtil.sApp, "uithreadCheckCrashed", false)
                        && !IMChannel.DEBUG) {
                    WxLog.e(TAG, "必须在UI线程调用" + SysUtil.getCallStack(0, "android."));
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    IMPrefsTools.setBooleanPrefs(SysUtil.sApp, "uithreadCheckCrashed", true);
                    throw new WXRuntimeException("必须在UI线程调用" + SysUtil.getCallStack(0, "android."));
                }
            } else {
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            WxLog.e(TAG, e.toString());
            notifyOnUIThread();
        }
        return bRet;
    }

    @Override
    public boolean addAll(int location, Collection<? extends E> collection) {
        if (bEnableCallstack) {
            callStackList.add(SysUtil.getCallStack(0, "android."));
        }
        // An index outside 0..size throws here, before the try, so it reaches the caller and no
        // notify runs.
        boolean bRet = super.addAll(location, collection);
        try {
            // 异常的时,直接通知列表通知,以免线程崩溃
            if (Looper.myLooper() != Looper.getMainLooper()) {
                if (IMPrefsTools.getBooleanPrefs(SysUtil.sApp, "uithreadCheckCrashed", false)
                        && !IMChannel.DEBUG) {
                    WxLog.e(TAG, "必须在UI线程调用" + SysUtil.getCallStack(0, "android."));
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    IMPrefsTools.setBooleanPrefs(SysUtil.sApp, "uithreadCheckCrashed", true);
                    throw new WXRuntimeException("必须在UI线程调用" + SysUtil.getCallStack(0, "android."));
                }
            } else {
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            WxLog.e(TAG, e.toString());
            notifyOnUIThread();
        }
        return bRet;
    }

    @Override
    public void clear() {
        if (bEnableCallstack) {
            callStackList.add(SysUtil.getCallStack(0, "android."));
        }
        try {
            // 异常的时,直接通知列表通知,以免线程崩溃
            if (Looper.myLooper() != Looper.getMainLooper()) {
                if (IMPrefsTools.getBooleanPrefs(SysUtil.sApp, "uithreadCheckCrashed", false)
                        && !IMChannel.DEBUG) {
                    WxLog.e(TAG, "必须在UI线程调用" + SysUtil.getCallStack(0, "android."));
                    super.clear();
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    IMPrefsTools.setBooleanPrefs(SysUtil.sApp, "uithreadCheckCrashed", true);
                    throw new WXRuntimeException("必须在UI线程调用" + SysUtil.getCallStack(0, "android."));
                }
            } else {
                super.clear();
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            WxLog.e(TAG, e.toString());
            // On the throwing branch nothing was cleared yet, so the catch clears; clearing an
            // already empty list leaves it empty.
            super.clear();
            notifyOnUIThread();
        }
    }

    @Override
    public E remove(int location) {
        // Removed outside the try, so an out-of-range index throws to the caller with no notify;
        // here the call stack is recorded after the removal.
        E e = super.remove(location);
        try {
            if (bEnableCallstack) {
                callStackList.add(SysUtil.getCallStack(0, "android."));
            }
            // 异常的时,直接通知列表通知,以免线程崩溃
            if (Looper.myLooper() != Looper.getMainLooper()) {
                if (IMPrefsTools.getBooleanPrefs(SysUtil.sApp, "uithreadCheckCrashed", false)
                        && !IMChannel.DEBUG) {
                    WxLog.e(TAG, "必须在UI线程调用" + SysUtil.getCallStack(0, "android."));
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    IMPrefsTools.setBooleanPrefs(SysUtil.sApp, "uithreadCheckCrashed", true);
                    throw new WXRuntimeException("必须在UI线程调用" + SysUtil.getCallStack(0, "android."));
                }
            } else {
                notifyDataSetChanged();
            }
        } catch (Exception e1) {
            WxLog.e(TAG, e1.toString());
            notifyOnUIThread();
        }

        return e;
    }

    @Override
    public boolean remove(Object object) {
        if (bEnableCallstack) {
            callStackList.add(SysUtil.getCallStack(0, "android."));
        }
        // The notify runs even when nothing matched and bRet is false.
        boolean bRet = super.remove(object);
        try {
            // 异常的时,直接通知列表通知,以免线程崩溃
            if (Looper.myLooper() != Looper.getMainLooper()) {
                if (IMPrefsTools.getBooleanPrefs(SysUtil.sApp, "uithreadCheckCrashed", false)
                        && !IMChannel.DEBUG) {
                    WxLog.e(TAG, "必须在UI线程调用" + SysUtil.getCallStack(0, "android."));
                    UIHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    IMPrefsTools.setBooleanPrefs(SysUtil.sApp, "uithreadCheckCrashed", true);
                    throw new WXRuntimeException("必须在UI线程调用" + SysUtil.getCallStack(0, "android."));
                }
            } else {
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            WxLog.e(TAG, e.toString());
            notifyOnUIThread();
        }
        return bRet;
    }

    @Override
    protected void removeRange(int start, int end) {
        if (bEnableCallstack) {
            callStackList.add(SysUtil.getCallStack(0, "android."));
        }
        try {
            // 异常的时,直接通知列表通知,以免线程崩溃
            if (Looper.myLooper() != Looper.getMainLooper()) {
                if (IMPrefsTools.getBooleanPrefs(SysUtil.sApp, "uithreadCheckCrashed", false)
                        && !IMChannel.DEBUG) {
                    WxLog.e(TAG, "必须在UI线程调用" + SysUtil.getCallStack(0, "android."));
                    super.removeRange(start, end);
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    IMPrefsTools.setBooleanPrefs(SysUtil.sApp, "uithreadCheckCrashed", true);
                    throw new WXRuntimeException("必须在UI线程调用" + SysUtil.getCallStack(0, "android."));
                }
            } else {
                super.removeRange(start, end);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            WxLog.e(TAG, e.toString());
            // On the throwing branch the range [start, end) was not removed yet, so the catch
            // removes it here.
            super.removeRange(start, end);
            notifyOnUIThread();
        }
    }

    /**
     * 通知对应的notifiableAdapter
     */
    public void notifyDataSetChanged() {
        // With auto notify off only a debug line is written; the caller's change to the list has
        // already been made.
        if (!bEnableAutoNotifyDataSetChange) {
            WxLog.d(TAG, "notifyDataSetChanged is disable ");
        } else {
            synchronized (lock) {
                // Only logged; with an empty set the loop below runs zero times.
                if (mNotifiableAdapterSet.size() == 0) {
                    WxLog.d(TAG, "mNotifiableAdapterSet.size is 0 ");
                }
                // The cast holds because addNotifiableAdapter is the only writer to this private
                // set; each adapter's callback runs while lock is held, so registration from
                // another thread waits for the loop.
                for (NotifiableAdapter notifiableAdapter : (Iterable<NotifiableAdapter>) mNotifiableAdapterSet) {
                    // Null entries are logged and skipped rather than called.
                    if (notifiableAdapter != null) {
                        notifiableAdapter.notifyDataSetChanged();
                        if (IMChannel.DEBUG) {
                            WxLog.d(TAG, notifiableAdapter + ".notifyDataSetChanged is called,adapter="
                                    + notifiableAdapter);
                        }
                    } else {
                        WxLog.d(TAG, "mNotifiableAdapter is null ");
                    }
                }
            }
        }

    }

    @Override
    public Iterator iterator() {
        // Wraps ArrayList's own iterator so removal during iteration goes through the same thread
        // check; hasNext and next only delegate, so the delegate's fail-fast checks still apply.
        final Iterator<E> delegate = super.iterator();
        return new Iterator() {
            @Override
            public boolean hasNext() {
                return delegate.hasNext();
            }

            @Override
            public Object next() {
                return delegate.next();
            }

            @Override
            public void remove() {
                try {
                    if (bEnableCallstack) {
                        callStackList.add(SysUtil.getCallStack(0, "android."));
                    }
                    // 异常的时,直接通知列表通知,以免线程崩溃
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        if (IMPrefsTools.getBooleanPrefs(SysUtil.sApp, "uithreadCheckCrashed", false)
                                && !IMChannel.DEBUG) {
                            WxLog.e(TAG, "必须在UI线程调用" + SysUtil.getCallStack(0, "android."));
                            delegate.remove();
                            UIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                        } else {
                            IMPrefsTools.setBooleanPrefs(SysUtil.sApp, "uithreadCheckCrashed", true);
                            throw new WXRuntimeException("必须在UI线程调用" + SysUtil.getCallStack(0, "android."));
                        }
                    } else {
                        delegate.remove();
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    WxLog.e(TAG, e.toString());
                    // On the throwing branch delegate.remove has not run yet, so the catch
                    // performs it; without a preceding next the delegate throws
                    // IllegalStateException here, and it leaves the method.
                    delegate.remove();
                    notifyOnUIThread();
                }
            }
        };
    }
}
