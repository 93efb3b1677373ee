/*
 * Provides one shared background Handler for notification work: init starts a dedicated
 * HandlerThread and binds a Handler to its Looper; until init runs, getHandler returns null and
 * getLooper throws.
 */
package com.alibaba.tcms.notice;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * <h1>notification handler 线程</h1>
 */
public class XPushHandlerThread {
	private Handler mHandler;
	
	private XPushHandlerThread(){
	}
	
	/**
	 * 单例对象获取
	 */
	public static XPushHandlerThread getInstance(){
		return LazyHolder.INSTANCE;
	}

	private static class LazyHolder {
		/**
		 * Built on the first getInstance call, when this holder class loads.
		 */
		static final XPushHandlerThread INSTANCE = new XPushHandlerThread();
	}
	
	
	public Handler getHandler(){
		return mHandler;
	}
	
	public Looper getLooper(){
		return mHandler.getLooper();
	}
	
	/**
	 * 初始化handlerThread及创建handler
	 */
	public void init(){
		HandlerThread thread = new HandlerThread("NotificationHandlerThread");
		thread.start();
		// Each init call starts a new thread and replaces the handler.
		mHandler = new Handler(thread.getLooper());
	}
}
