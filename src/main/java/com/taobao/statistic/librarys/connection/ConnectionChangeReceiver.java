/*
 * Tracks network changes from broadcasts and passes the current state to registered listeners.
 * NetworkUtil supplies the state as a string array, and only elements 0 and 1 are compared and
 * forwarded. lastNetworkState holds the most recent state, so that repeated broadcasts for the
 * same network do not notify again. init should run after the listeners are added, because it
 * sends the starting state only to listeners already in the list.
 */
package com.taobao.statistic.librarys.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.statistic.util.NetworkUtil;

import java.util.Vector;

/**
 * 网络状态监控管理类，负责网络改变的监听，并且通知所有手动添加的监听类
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
	private Vector<NetworkChangeListener> listeners = new Vector<NetworkChangeListener>();
	private String[] lastNetworkState = null;
	
	/**
	 * Null and already registered listeners are ignored. Returning this lets several calls be
	 * chained.
	 */
	public ConnectionChangeReceiver addListener(NetworkChangeListener listener){
		if(listener != null && !this.listeners.contains(listener)){
			this.listeners.add(listener);
		}
		return this;
	}
	
	/**
	 * 初始获取当前网络状况，并且初始化
	 * @param context
	 */
	public void init(Context context){
		if( context != null ){
			lastNetworkState = NetworkUtil.getNetworkState(context);
			if( lastNetworkState != null ){
				for(NetworkChangeListener listener : listeners){
					// Listeners are notified here even though no change was seen, because there is
					// no earlier state to compare against.
					listener.onNetworkChange(context, lastNetworkState[0], lastNetworkState[1]);
				}
			}
		}
	}
	
	/**
	 * 仅在网络状态与上次记录不同时通知监听类
	 */
	@Override
	public synchronized void onReceive(Context context, Intent intent){
		// While the network is unavailable, nothing is recorded. Reconnecting to the same network
		// as before therefore sends no notification.
		if( context != null && NetworkUtil.isNetworkAvailable(context) ){
			String[] currentNetworkState = NetworkUtil.getNetworkState(context);
			// Notification happens when no state was stored yet, or when either of the two
			// compared elements differs from the stored ones.
			if( currentNetworkState != null && ( lastNetworkState == null || !lastNetworkState[0].equals(currentNetworkState[0]) || !lastNetworkState[1].equals(currentNetworkState[1]) ) ){
				for(NetworkChangeListener listener : listeners){
					listener.onNetworkChange(context, currentNetworkState[0], currentNetworkState[1]);
				}
				// The state is stored only after all listeners have been called, so a listener
				// that throws leaves the old state in place.
				lastNetworkState = currentNetworkState;
			}
		}
	}
}
