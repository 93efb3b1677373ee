/*
 * Obtains the device position through the platform LocationManager and reports it to an
 * OnLocateListener. startLocate registers for updates from the best enabled non-passive provider
 * and posts a timeout; a fix passed to the listener cancels the timeout, and the timeout reports
 * failure and stops. Updates stay registered until stopLocate, which also drops the cached
 * manager. The handler and system service reach this object only through weak-reference wrappers,
 * so callers must hold it themselves while locating.
 */
package android.alibaba.support.location;

import android.alibaba.support.R;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 获取经纬度的管理类
 *
 */
public class LBSManager {

    private static final String TAG = "LBSManager";
    /**
     * Zero time and distance ask the provider for every update it produces.
     */
    private static final long MIN_TIME = 0;
    private static final long MIN_DISTANCE = 0;
    /**
     * Milliseconds before an unanswered request is reported as failed: 10000 ms, that is 10
     * seconds.
     */
    private static final long TIME_OUT = 10000;

    /**
     * Bound to the Looper of the thread that builds this object, so that thread needs one; the
     * timeout runs there.
     */
    private Handler mHandler = new Handler();
    private Context mContext;
    private OnLocateListener mOnLocateListener;
    private Runnable mTimeoutRun;
    private LocationListener locationListener;
    private LocationManager mLocationManager;

    /**
     * 构造函数
     * @param context 上下文
     */
    public LBSManager(Context context) {
        mContext = context;
        // Both callbacks hold this object weakly, so the handler queue and the system service do
        // not keep it reachable.
        mTimeoutRun = new WeakTimeOutTask(this);
        locationListener = new InnerWeakLocationListener(this);
    }

    /**
     * 设置上下文
     */
    public void setContext(Context context) {
        // Affects later dialogs and, once stopLocate has cleared the cache, the context the
        // manager is fetched through.
        mContext = context;
    }

    /**
     * 获取定位对象
     *
     * @param highAccuracy 是否高精度
     * @return 定位对象
     */
    private static Criteria getCriteria(boolean highAccuracy) {
        // Without highAccuracy no accuracy is set, so any provider can match; every variant asks
        // for low power, no cost, and no altitude, bearing or speed.
        Criteria criteria = new Criteria();
        if (highAccuracy) {
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
        }
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    /**
     * 开始定位
     */
    public void startLocate() {
        LocationManager locationManager = getLocationManager();
        // Only enabled providers are considered, with the coarse criteria, unlike
        // isLocationServiceEnabled() which asks for fine accuracy.
        String locationProvider = locationManager.getBestProvider(getCriteria(false), true);
        // The passive provider is rejected because it only relays fixes that other requests
        // produce.
        if (!TextUtils.isEmpty(locationProvider) && !LocationManager.PASSIVE_PROVIDER.equals(locationProvider)) {
            try {
                // Registration can throw, for example SecurityException without location
                // permission; the catch turns that into onFailed.
                locationManager.requestLocationUpdates(locationProvider, MIN_TIME, MIN_DISTANCE, locationListener);
                // Posted only after registration succeeds, so a failed start leaves no timeout
                // pending.
                mHandler.postDelayed(mTimeoutRun, TIME_OUT);
            } catch (Exception e) {
                if(mOnLocateListener != null) {
                    mOnLocateListener.onFailed();
                }
                e.printStackTrace();
            }
        } else {
            if(mOnLocateListener != null) {
                mOnLocateListener.onFailed();
            }
        }
    }

    /**
     * 获取最近一次已知位置（纬度,经度），未得到数据时返回空字符串
     */
    public String getGPSLocation() {
        Criteria criteria = getCriteria(false);
        LocationManager manager = getLocationManager();
        //获取最佳定位提供者
        String provider = manager.getBestProvider(criteria, true);
        if (provider != null) {
            // Returns a cached fix without waiting, and passive is not excluded here; a fix at
            // 30.5, 120.2 gives "30.5,120.2".
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                return location.getLatitude() + "," + location.getLongitude();
            }
        }
        return "";
    }

    /**
     * 结束定位，并将定位管理器置为null
     */
    public void stopLocate() {
        // Removing the timeout first prevents a later onFailed after the caller has stopped; the
        // manager is then fetched again on next use.
        mHandler.removeCallbacks(mTimeoutRun);
        LocationManager mgr = getLocationManager();
        mgr.removeUpdates(locationListener);
        resetLocationManager();
    }

    /**
     * 设置定位回调
     */
    public void setOnLocateListener(OnLocateListener listener) {
        mOnLocateListener = listener;
    }

    /**
     * 判断定位服务是否可用
     */
    public boolean isLocationServiceEnabled() {
        // Defaults to high accuracy, so a device offering only a coarse provider reports false
        // here though startLocate could still use it.
        return isLocationServiceEnabled(true);
    }

    /**
     * 获取定位服务是否可用
     *
     * @param highAccuracy 是否高精度
     * @return true:开启定位, false:未开启定位
     */
    public boolean isLocationServiceEnabled(boolean highAccuracy) {
        Criteria cri = getCriteria(highAccuracy);
        LocationManager mLocationManager = getLocationManager();
        String mProvider = mLocationManager.getBestProvider(cri, true);
        return !TextUtils.isEmpty(mProvider) && !LocationManager.PASSIVE_PROVIDER.equals(mProvider);
    }

    /**
     * 请求超时时执行的函数
     */
    void onRequestTimeOut() {
        // With no listener set nothing happens, and the updates stay registered until stopLocate
        // is called.
        if(mOnLocateListener != null) {
            mOnLocateListener.onFailed();
            stopLocate();
        }
    }

    /**
     * 位置改变时执行的函数
     *
     * @param location 位置信息
     */
    void onLocationChanged(Location location) {
        Log.d(TAG, "longtitude: " + location.getLongitude() + ", latitude: " + location.getLatitude());
        // Later fixes are also delivered, because updates stay registered until stopLocate.
        if(mOnLocateListener != null) {
            mOnLocateListener.onLocated(location);
            mHandler.removeCallbacks(mTimeoutRun);
        }
    }

    /**
     * 获取定位管理器
     */
    private LocationManager getLocationManager() {
        if(mLocationManager == null) {
            // Goes through the application context so the cached service holds no activity;
            // mContext must be non-null.
            mLocationManager = (LocationManager)mContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
        return mLocationManager;
    }

    /**
     * 重置定位管理器
     */
    private void resetLocationManager() {
        mLocationManager = null;
    }

    /**用于返回位置信息*/
    public interface OnLocateListener {
        /**定位成功时回调*/
        void onLocated(Location location);

        /**当无法获取经纬度时回调*/
        void onFailed();

        /**弹出开启位置服务提醒，当点击“好”按钮时调用*/
        void onGotoSettingLocation();

        /**弹出开启位置服务提醒，当点击“取消”按钮时调用*/
        void onCancelSettingLocation();
    }

    static class WeakTimeOutTask implements Runnable {

        WeakReference<LBSManager> mLBSManagerWeakReference;

        public WeakTimeOutTask(LBSManager manager) {
            mLBSManagerWeakReference = new WeakReference<LBSManager>(manager);
        }

        @Override
        public void run() {
            LBSManager manager = mLBSManagerWeakReference.get();
            if(manager != null) {
                manager.onRequestTimeOut();
            }
        }
    }

    /**
     * Registered with LocationManager in place of this object; null fixes are dropped, and status
     * and provider callbacks are ignored, so a provider switched off mid-request surfaces only
     * through the timeout.
     */
    static class InnerWeakLocationListener implements LocationListener {

        WeakReference<LBSManager> mLBSManagerWeakReference;

        public InnerWeakLocationListener(LBSManager manager) {
            mLBSManagerWeakReference = new WeakReference<LBSManager>(manager);
        }

        @Override
        public void onLocationChanged(Location location) {
            if(location != null) {
                LBSManager manager = mLBSManagerWeakReference.get();
                if(manager != null) {
                    manager.onLocationChanged(location);
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    /**
     * 显示设置窗口
     */
    public void showLocationSettingsDialog() {
        // The dialog is built on mContext, so it needs a context able to show windows; each button
        // notifies the listener if set, then dismisses.
        if (mContext != null) {
            final DialogConfirm dialog = new DialogConfirm(mContext);
            dialog.setTextContent(mContext.getString(R.string.str_location_unaviable_notice));
            dialog.setConfirmLabel(mContext.getString(R.string.common_yes));
            dialog.setCancelLabel(mContext.getString(R.string.common_no));
            dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    switch (which) {
                        // cancel
                        case Dialog.BUTTON_NEGATIVE:
                            if(mOnLocateListener != null) {
                                mOnLocateListener.onCancelSettingLocation();
                            }
                            dialog.dismiss();
                            break;

                        // confirm
                        case Dialog.BUTTON_POSITIVE:
                            // Launching settings can fail, for example with
                            // ActivityNotFoundException when nothing handles the action; the error
                            // is only printed and onGotoSettingLocation still fires.
                            try {
                                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                            if(mOnLocateListener != null) {
                                mOnLocateListener.onGotoSettingLocation();
                            }
                            dialog.dismiss();
                            break;
                    }
                }
            });
            dialog.show();
        }
    }
}
