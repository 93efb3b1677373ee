/*
 * Tracks the device's data connection type, mobile signal strength and a TCMS status value, and
 * passes changes on to IWXSysListener callbacks. registerNetBroadCastReceiver runs first: it gets
 * the system services, subscribes to signal-strength updates, registers a receiver for
 * connectivity and TCMS broadcasts, then classifies the current network and notifies listeners.
 * Later connectivity broadcasts repeat the classification and notification and pass the result to
 * SysUtil. TCMS broadcasts store the status and set InetIO's foreground flag. The singleton is
 * also a DumpCenter listener that prints the type, both strengths and a location summary.
 */
package com.alibaba.mobileim.channel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.alibaba.mobileim.channel.constant.WXConstant;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.constant.WXType.WXCommuType;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.log.BaseLog;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.util.SysUtil;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.VConnManager;

@SuppressWarnings("deprecation")
public class DataNetworkManager implements DumpCenter.IDumpListener {

	private static final String TAG = "DataNetworkManager";
	/**
	 * Created eagerly, and the constructor registers it with DumpCenter, so exactly one instance
	 * is added to dumps when the class loads.
	 */
	private static DataNetworkManager sDataNetworkManager = new DataNetworkManager();
	private ConnectivityManager mConnectionManager;
	private TelephonyManager mTelManager;
	private WifiManager	mWifiManager;
	/**
	 * Stays commu_null until the first search, and getDataNetworkType returns that value until
	 * then.
	 */
	private WXType.WXCommuType mCommuType = WXType.WXCommuType.commu_null;
	/**
	 * Last GSM signal strength reported by strengthListener; it is 0 before the first callback.
	 */
	private int mCommuStrength;

	/**
	 * 记录当前的Listener
	 */
	private Map<Integer,IWXSysListener> mListeners = new ConcurrentHashMap<Integer,IWXSysListener>();
	/**
	 * Last TCMS_NETSTATUS extra received, defaulting to 0 when the extra is missing.
	 */
	private int mTcmsOnline = 0;
	/**
	 * Rebuilt only inside dump; nothing else reads it.
	 */
	private String mLocationInfo = "";

	/**
	 * Set to true only after every setup step has succeeded, so a call that throws leaves it false
	 * and a later call tries again.
	 */
	private Boolean mIfRegistered = false;
	private DataNetworkListener mDataNetworkListener = new DataNetworkListener();
	private DataNetworkManager() {
		 DumpCenter.addListener(this);
	}

	public static DataNetworkManager getInstance() {
		return sDataNetworkManager;
	}

	/**
	 * Being synchronized and checking mIfRegistered first makes the setup run at most once; a null
	 * context is logged and nothing is registered.
	 */
	public synchronized void registerNetBroadCastReceiver(Context context) {
		if (mIfRegistered)
			return;
		if (context == null) {
			WxLog.w(TAG, "获取不到Application.");
			return;
		}
		try {

			mConnectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			mTelManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			if (mTelManager != null){
				mTelManager.listen(strengthListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
			}

			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
			//接收到tcms状态改变的广播
			filter.addAction(WXConstant.TCMS_NETWORK_ACTION);
			context.registerReceiver(mDataNetworkListener, filter);

			searchActiveDataNetworkType();
			// A second search runs when the first finds no active network, or one that is neither
			// connecting nor connected.
			if(mCommuType.equals(WXType.WXCommuType.commu_null)){
				//再试一次
				searchActiveDataNetworkType();
			}

			// Listeners already in the map get the initial type here; ones added later get it from
			// addDataNetworkListener.
			notifyDataNetworkTypeChanged();
			mIfRegistered = true;
		} catch (Exception ex) {
		}
	}

	/**
	 * The receiver is unregistered only if it was registered, but signal-strength listening is
	 * stopped whenever mTelManager is set.
	 */
	void unRegisterNetBroadCastReceiver(Context context) {
		if (mIfRegistered){
			context.unregisterReceiver(mDataNetworkListener);
			mIfRegistered = false;
		}

		if (mTelManager != null){
			mTelManager.listen(strengthListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	/**
	 * Sends the current type to the listener before storing it, so the caller has the state
	 * without waiting for a change; a repeated hash replaces the earlier listener.
	 */
	void addDataNetworkListener(IWXSysListener listener, int hash) {
		listener.onWXSysListener(WXType.WXSysEventType.net_state.getValue(),
				mCommuType.getValue());
		WxLog.d(TAG,"listener hash" +listener.hashCode());
		mListeners.put(hash, listener);
	}

	void removeDataNetworkListener(int hash) {
		mListeners.remove(hash);
	}

	public WXCommuType getDataNetworkType() {
		return mCommuType;
	}

	public int getTcmsStatus(){
		return mTcmsOnline;
	}

	/**
	 * Without a connectivity manager the result is commu_null. If getActiveNetworkInfo throws,
	 * info stays null and the result stays commu_unknown. Wifi gives commu_wifi. A mobile network
	 * whose extra info is "CMWAP" is lowercased to "cmwap" and gives commu_wap, while null, empty
	 * or unlisted extra info gives commu_net.
	 */
	private void searchActiveDataNetworkType() {
		int mode = InetIO.getInstance().getInetModeConfig();
		WxLog.d(TAG, "getInetMode:" + mode);
		// When the low bit of the inet mode config is set, the VConnManager status check runs
		// before classification.
		if ((mode & 0x01) != 0) {
			VConnManager.getInstance().checkConnectStatus();
		}
		WXCommuType commuType = WXCommuType.commu_unknown;
		if(mConnectionManager != null){
			NetworkInfo info = null;

			try{
				info = mConnectionManager.getActiveNetworkInfo();

				if (info == null
						|| (info.getState() != NetworkInfo.State.CONNECTING && info
						.getState() != NetworkInfo.State.CONNECTED)) {
					commuType = WXCommuType.commu_null;
				}
			}catch(Exception e){
				WxLog.e("WxException", e.getMessage(), e);
			}

			if (info != null) {
				int nType = info.getType();
				if (nType == ConnectivityManager.TYPE_WIFI) {
					commuType = WXCommuType.commu_wifi;
				}
				else if (nType == ConnectivityManager.TYPE_MOBILE) {
					String extraInfo = info.getExtraInfo();
					if (extraInfo == null || "".equals(extraInfo))
						commuType = WXCommuType.commu_net;
					else {
						extraInfo = extraInfo.toLowerCase(Locale.getDefault());
						WxLog.d(TAG, "extraInfo = " + extraInfo);
						if (extraInfo.equals("cmwap"))
							commuType = WXCommuType.commu_wap;
						else if (extraInfo.equals("uniwap"))
							commuType = WXCommuType.commu_wap;
						else if (extraInfo.equals("ctwap"))
							commuType = WXCommuType.commu_wap;
						else if (extraInfo.equals("3gwap"))
							commuType = WXCommuType.commu_wap;
						else if (extraInfo.equals("#777"))
							commuType = WXCommuType.commu_net;
						else
							commuType = WXCommuType.commu_net;
					}
				}
			}
		}else{
			commuType = WXCommuType.commu_null;
		}
		// The field is written once, at the end, so readers see either the old type or the new one
		// and never an intermediate value.
		mCommuType = commuType;
		WxLog.d(TAG, "searchCommuType = " + mCommuType);
	}

	/**
	 * Returns the RSSI of the current wifi connection, or 0 when there is no manager or info or
	 * the call throws; only dump uses it.
	 */
	private int getWifiStrength() {
		int wifiStrength = 0;
		if (mWifiManager != null) {
			try {
				WifiInfo wInfo = mWifiManager.getConnectionInfo();
				if (wInfo != null) {
					wifiStrength = wInfo.getRssi();
				}
			} catch (Exception e) {
			}
		}
		return wifiStrength;

	}

	/**
	 * Stores the GSM strength only when signalStrength is non-null, but notifies listeners on
	 * every callback, so a null report resends the previous value.
	 */
	private PhoneStateListener strengthListener = new PhoneStateListener() {
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			if (signalStrength != null) {
				mCommuStrength = signalStrength.getGsmSignalStrength();
			}
			notifyDataNetworkStrengthChanged();
		}
	};

	/**
	 * Iterating the values of a ConcurrentHashMap does not throw if listeners are added or removed
	 * during the loop.
	 */
	private void notifyDataNetworkStrengthChanged() {
		for (IWXSysListener listener : mListeners.values()) {
			listener.onWXSysListener(
					WXType.WXSysEventType.net_strength.getValue(),
					mCommuStrength);
		}
	}

	private void notifyDataNetworkTypeChanged() {
		for (IWXSysListener listener : mListeners.values()) {
			listener.onWXSysListener(WXType.WXSysEventType.net_state.getValue(),
					mCommuType.getValue());
		}
	}

	class DataNetworkListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				searchActiveDataNetworkType();
				notifyDataNetworkTypeChanged();

				// After listeners are notified, the new type's integer value is also passed to
				// SysUtil for the TCP side.
				SysUtil.setDataNetworkTypeOfTcp(mCommuType.getValue());
			}

			if(WXConstant.TCMS_NETWORK_ACTION.equals(action)){
				mTcmsOnline = intent.getIntExtra(WXConstant.TCMS_NETSTATUS, 0);
				WxLog.d(TAG,"receive tcms status:"+mTcmsOnline);

				SysUtil.setDataNetworkTypeOfTcms(mTcmsOnline);

				WxLog.d(TAG,"receive tcms status:"+mTcmsOnline);
				// A status of 0 clears the foreground flag at once. Any other value starts a
				// thread that waits 300 ms and sets the flag to 1 only if SysUtil reports
				// foreground; an interrupted sleep is printed and the check still runs.
				if(mTcmsOnline == 0){
					InetIO.getInstance().java_nSetForeground(0);
				}else{

					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if(SysUtil.isForeground()){
								InetIO.getInstance().java_nSetForeground(1);
							}
						}
					}).start();


				}
			}
		}
	}

	@Override
	public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
		writer.println("DataNetwork Info:");
		writer.println("  mCommuType:"+mCommuType.getValue());
		writer.println("  mCommuStrength:wifi-"+getWifiStrength()+" mobile-"+mCommuStrength);
		// Recomputed on each dump as the SSID, a space, then the base-station string.
		mLocationInfo = getSSID()+" "+getBaseStationInfo();
		writer.println("  mLocationInfo:"+mLocationInfo);
	}

	/**
	 * Returns "emptyssid" if any step throws, for example when SysUtil.sApp is null.
	 */
	private String getSSID(){
		String ssid = "emptyssid";

		try {
			WifiManager wifiManager = (WifiManager)SysUtil.sApp.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			BaseLog.i(TAG, "wifi ssid:bssid "+wifiInfo.getSSID()+":"+wifiInfo.getBSSID());
			ssid = wifiInfo.getSSID();
		} catch (Throwable ignored) {
		}

		return ssid;
	}

	/**
	 * Produces "mcc:mnc:lac:cellid", with 0 for any part it cannot read. Operator "12345" gives
	 * mcc 123 and mnc 45. Operator "123" sets mcc to 123, then substring(3) is empty, parseInt
	 * throws and mnc stays 0.
	 */
	private String getBaseStationInfo(){
		int mcc, mnc, lac, cellid;
		mcc = 0;
		mnc = 0;
		lac = 0;
		cellid = 0;

		TelephonyManager tm = null;
		try {
			tm = (TelephonyManager)SysUtil.sApp.getSystemService(Context.TELEPHONY_SERVICE);

			// 返回值MCC + MNC
			String networkOperator = tm.getNetworkOperator();

			// 移动国家代码（MCC）
			mcc = Integer.parseInt(networkOperator.substring(0, 3));

			// 移动网络代码（MNC）
			mnc = Integer.parseInt(networkOperator.substring(3));
		} catch(Throwable ignored){
		}

		try{
			// CDMA phones report network id and base station id; any other phone type is cast to
			// GsmCellLocation. A failed cast or a null location leaves the remaining values at 0.
			if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
				CdmaCellLocation location = (CdmaCellLocation) tm.getCellLocation();
	    		lac = location.getNetworkId();
	    		// 返回 Base Station ID 或者 -1
	    		cellid = location.getBaseStationId();
			}
			else {
				GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
	    		lac = location.getLac();
	    		cellid = location.getCid();
			}
		} catch(Throwable ignored){
		}

		StringBuffer sb = new StringBuffer();
		sb.append(mcc).append(":")
		  .append(mnc).append(":")
		  .append(lac).append(":")
		  .append(cellid);

		return sb.toString();
	}
}
