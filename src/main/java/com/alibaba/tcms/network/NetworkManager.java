/*
 * Tracks which kind of data network the device is on and tells registered listeners when it
 * changes. After init, the broadcast receiver reacts to each connectivity broadcast by calling
 * fetchActiveDataNetworkType, which maps the active network to a CommuType and records a detail
 * string (Wi-Fi SSID or cell identifiers). updateNetwork then compares that result with the last
 * known type, notifies listeners only on a change, and stores the new type. init must run first,
 * because the detail lookups and getNetworkType use the stored context.
 */
package com.alibaba.tcms.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.alibaba.tcms.track.SdkBaseInfoHelper;
import com.alibaba.tcms.utils.PushLog;
import com.alibaba.wxlib.log.BaseLog;
import com.alibaba.wxlib.util.SysUtil;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class NetworkManager {

    private static final String       TAG     = "NetworkManager";

    /**
     * Created eagerly in the static block, so getInstance never returns null, but the object has
     * no context or receiver registration until init is called.
     */
    private static NetworkManager     instance;
    private Context                   context;

    private ConnectivityManager       connectivityManager;

    private DataNetworkReceiver       dataNetworkReceiver = new DataNetworkReceiver();

    /**
     * The last type reported to listeners (or found by init); compared against searchedCommuType
     * to decide whether a broadcast is a real change.
     */
    private CommuType                 commuType           = CommuType.COMMU_NULL;
    /**
     * Written by the receiver on each connectivity broadcast, before updateNetwork compares it
     * with commuType.
     */
    private CommuType                 searchedCommuType   = CommuType.COMMU_NULL;
    /**
     * A Vector, so add and get are synchronized individually; the notify loop re-reads size on
     * each pass instead of holding a lock.
     */
    private List<NetworkChangedListener> listeners   = new Vector<NetworkChangedListener>();
    /**
     * Overwritten only when an active network is found; when none is, the previous detail is kept.
     */
    private String                     networkDetail      = "";

    static {
        instance = new NetworkManager();
    }

    private NetworkManager() {

    }

    public static NetworkManager getInstance() {
        return instance;
    }

    
    /**
     * Registers the receiver before the initial lookup, then seeds commuType directly, so
     * listeners are not told about the starting network.
     */
    public void init(Context context) {
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(dataNetworkReceiver, intentFilter);
        
        
        // Stored only after registration, but before fetchActiveDataNetworkType, which needs it
        // for the Wi-Fi and cell lookups.
        this.context = context;

        // 获取当前网络连接信息
        commuType =fetchActiveDataNetworkType();
        SysUtil.setDataNetworkTypeOfTcp(this.commuType.getTypeCode());
    }

    public CommuType getCommuType() {
        return commuType;
    }

    /**
     * Does nothing unless init has stored a context; afterwards the receiver field is null and no
     * listeners remain.
     */
    public void destroy() {
        // 取消注册广播接收器
        if (context != null) {
            context.unregisterReceiver(dataNetworkReceiver);
            
            // 取消所有的监听事件
            listeners.clear();
            
            // 清空
            dataNetworkReceiver = null;
        }
    }

    /**
     * add a net network change listener
     */
    public void addListener(NetworkChangedListener listener) {
        listeners.add(listener);
    }

    /**
     * notify all listener for net network change
     */
    public void updateNetwork() {
        PushLog.d(TAG, "last commu Type:"+commuType.getType() + "---current commu Type:" + this.searchedCommuType.getType());
        // Listeners are called before commuType is updated, so inside changeNetwork getCommuType
        // still returns the old type.
        if (listeners != null && commuType != searchedCommuType) {
            for (int i = 0; i < listeners.size(); i++) {
                NetworkChangedListener listener = listeners.get(i);
                if (listener != null) {
                    listener.changeNetwork(searchedCommuType);
                }
            }
            commuType = searchedCommuType;
            SdkBaseInfoHelper.getInstance().setNetwork(searchedCommuType);
        }
    }


    /**
     * 使用android 逻辑获取当前的用户网络
     */

    private CommuType fetchActiveDataNetworkType() {
        // Result stays COMMU_NULL when no ConnectivityManager can be obtained or there is no
        // active network, and becomes COMMU_UNKNOWN once a network exists but is neither mobile
        // nor Wi-Fi.
        CommuType commuType = CommuType.COMMU_NULL;
        if (connectivityManager == null) {
            // Falls back to the application held in SysUtil when init has not set the manager yet.
            connectivityManager = (ConnectivityManager) SysUtil.sApp.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == connectivityManager) {
                PushLog.d(TAG,"mConnectionManager fetchActiveDataNetworkType() is null!!!");
                return commuType;
            }
        }
        
        NetworkInfo networkInfo = null;
        // A failing getActiveNetworkInfo is logged and handled like having no active network.
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();// 获得网络网络信息对象
        }catch (Exception e){
            PushLog.e(TAG, e);
        }
        
        if (networkInfo != null) {
            int networkType = networkInfo.getType();
            commuType = CommuType.COMMU_UNKNOWN;
            // Default detail for other network types, e.g. type 7 gives "unknown7"; mobile and
            // Wi-Fi replace it below.
            networkDetail = "unknown" + networkType;
            if (networkType == ConnectivityManager.TYPE_MOBILE) {
                String extraInfo = networkInfo.getExtraInfo();
                // With no extra info, a mobile connection is treated as the generic COMMU_NET
                // type.
                if (extraInfo == null || "".equals(extraInfo)) {
                    commuType = CommuType.COMMU_NET;
                } else {
                    // Lowercased so the match below ignores case; any name not listed also falls
                    // back to COMMU_NET.
                    String tmpStr = extraInfo.toLowerCase(Locale.getDefault());
                    PushLog.d(TAG, "extraInfo = " + tmpStr);
                    if (tmpStr.equals("cmwap")) {
                        commuType = CommuType.COMMU_CMWAP;
                    } else if (tmpStr.equals("uniwap")) {
                        commuType = CommuType.COMMU_UNIWAP;
                    } else if (tmpStr.equals("ctwap")) {
                        commuType = CommuType.COMMU_CTWAP;
                    } else if (tmpStr.equals("3gwap")) {
                        commuType = CommuType.COMMU_3GWAP;
                    } else if (tmpStr.equals("#777")) {
                        commuType = CommuType.COMMU_NET;
                    } else if (tmpStr.equals("3gnet")) {
                        commuType = CommuType.COMMU_3GNET;
                    } else if (tmpStr.equals("cmnet")) {
                        commuType = CommuType.COMMU_CMNET;
                    } else if (tmpStr.equals("uninet")) {
                        commuType = CommuType.COMMU_UNINET;
                    } else {
                        commuType = CommuType.COMMU_NET;
                    }
                }
                networkDetail = getCellInfo();
            } else if (networkType == ConnectivityManager.TYPE_WIFI) {
                commuType = CommuType.COMMU_WIFI;
                networkDetail = getWifiSsid();
            } else {
                commuType = CommuType.COMMU_UNKNOWN;
            }
        } else {
            PushLog.d(TAG, "networkInfo in fetchActiveDataNetworkType() is null!!!");
            commuType = CommuType.COMMU_NULL;
        }
        return commuType;
    }

    /**
     * 获取当前的网络信息
     */
    public String getNetworkDetail() {
        return networkDetail;
    }

    /**
     * 获取Wifi信息
     */
    private String getWifiSsid() {
        // Returned unchanged if the Wi-Fi service or connection info cannot be read, since every
        // Throwable is swallowed.
        String result = "emptyssid";
        try {
            WifiManager wifiMgr = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiMgr.getConnectionInfo();
            BaseLog.i(TAG, "wifi ssid:bssid " + info.getSSID() + ":" + info.getBSSID());
            result = info.getSSID();
        } catch (Throwable e) {

        }
        return result;
    }

    /**
     * 获取移动网信息
     */
    private String getCellInfo() {
        // Each identifier defaults to 0 and stays 0 if its lookup throws, so the result is always
        // four colon-separated numbers.
        TelephonyManager tm = null;
        int mobileCountryCode = 0;
        // 移动设备网络代码(MNC)
        int mobileNetworkCode = 0;
        int locationAreaCode = 0;
        int cellID = 0;
        try {
            tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm.getNetworkOperator();
            // The operator string is split after its third character, e.g. "12345" gives 123 and
            // 45; a shorter or non-numeric string throws and leaves both at 0.
            mobileCountryCode = Integer.parseInt(operator.substring(0, 3));
            mobileNetworkCode = Integer.parseInt(operator.substring(3));
        } catch (Throwable e) {

        }
        // Runs even if the first block failed; a null tm or a missing cell location throws here
        // and is ignored, keeping area and cell at 0.
        try {
            if (tm.getCellLocation() instanceof CdmaCellLocation) {
                CdmaCellLocation cdmaCell = (CdmaCellLocation) tm
                        .getCellLocation();
                locationAreaCode = cdmaCell.getNetworkId();
                cellID = cdmaCell.getBaseStationId();
            } else {
                // Anything that is not CDMA is cast as GSM; another location class would throw and
                // leave the zeros.
                GsmCellLocation gsmCell = (GsmCellLocation) tm.getCellLocation();
                locationAreaCode = gsmCell.getLac();
                cellID = gsmCell.getCid();
            }
        } catch (Throwable e) {

        }
        // E.g. country 123, network 45, area 6 and cell 789 give "123:45:6:789".
        StringBuffer result = new StringBuffer();
        result.append(mobileCountryCode).append(":");
        result.append(mobileNetworkCode).append(":");
        result.append(locationAreaCode).append(":");
        result.append(cellID);
        return result.toString();
    }

    /**
     * Requires init to have set context.
     */
    public int getNetworkType() {
        TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyManager.getNetworkType();
    }

    /**
     * data network status receiver
     */
    class DataNetworkReceiver extends BroadcastReceiver {
        private DataNetworkReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // wifi, mobile...
            if (intent == null
                    || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }

            // The lookup also refreshes networkDetail as a side effect.
            searchedCommuType = fetchActiveDataNetworkType();
            PushLog.d(TAG, "searchCommuType = "+searchedCommuType);
            
                            
            // 直接通知
            updateNetwork();
            
            // Pushed on every broadcast, even when updateNetwork found no change.
            SysUtil.setDataNetworkTypeOfTcp(searchedCommuType.getTypeCode());
        }
    }
}
