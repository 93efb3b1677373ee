/*
 * Static logging front end that sends each message to up to three sinks: an in-memory collector
 * that gets every accepted message, an optional console logger and an optional callback. Messages
 * with a null tag or msg are dropped before any sink sees them. The query methods read only from
 * the collector, so log text can be pulled later for dumps or uploads. setDebugMode and
 * setLogCallback take effect on later calls only.
 */
package com.alibaba.wxlib.log;

import android.util.Log;

import java.util.List;

public class LogHelper {
	/**
	 * Every query method reads from this sink, so replacing it also changes what getLogSession and
	 * fetchCustomLogs return.
	 */
	private static ILog ilog = new LogQueueCollector();
	/**
	 * Stays null until setDebugMode(true); passing false does not clear a logger set earlier.
	 */
	private static ILog iConsolelog = null;
	
	/**
	 * Pass null to stop forwarding; each log call checks for null before using it.
	 */
	public static void setLogCallback(LogCallback logCallback) {
		LogHelper.logCallback = logCallback;
	}

	public static void setDebugMode(boolean isDebugMode) {
		if (isDebugMode) {
			TaoLog log = new TaoLog();
			log.setLogSwitcher(true);
			
			iConsolelog =log;
		}
	}

	private static LogCallback logCallback;

	/**
	 * Receives the android.util.Log level constant, e.g. Log.INFO (4) for i().
	 */
	public interface LogCallback {
		void log(int level, String tag, String msg);
	}
    
	//添加Log日志
	public static void i(String tag, String msg) {
		i(tag, msg, true);
	}
	
	/**
	 * bConsoleLog gates only the console sink; the collector and the callback get the message
	 * either way.
	 */
	public static void i(String tag, String msg, boolean bConsoleLog) {
		if (msg == null || tag == null) {
			return;
		}
		

		ilog.i(tag, msg);
		if (bConsoleLog && iConsolelog != null) {
			iConsolelog.i(tag, msg);
		}
		if (logCallback != null) {
			logCallback.log(Log.INFO, tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		d(tag, msg, true);
	}
	
	public static void d(String tag, String msg, boolean bConsoleLog) {
		if (msg == null || tag == null) {
			return;
		}
		ilog.d(tag, msg);
		if (bConsoleLog && iConsolelog != null) {
			iConsolelog.d(tag, msg);
		}
		if (logCallback != null) {
			logCallback.log(Log.DEBUG, tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		e(tag, msg, true);
	}
	
	public static void e(String tag, String msg, boolean bConsoleLog) {
		if (msg == null || tag == null) {
			return;
		}

		ilog.e(tag, msg);
		if (bConsoleLog && iConsolelog != null) {
			iConsolelog.e(tag, msg);
		}
		if (logCallback != null) {
			logCallback.log(Log.ERROR, tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		w(tag, msg, true);
	}
	
	public static void w(String tag, String msg, boolean bConsoleLog) {
		if (msg == null || tag == null) {
			return;
		}

		ilog.w(tag, msg);
		if (bConsoleLog && iConsolelog != null) {
			iConsolelog.w(tag, msg);
		}
		if (logCallback != null) {
			logCallback.log(Log.WARN, tag, msg);
		}
	}
	
	public static void log(int level, String tag, String msg) {
		log(level, tag, msg, true);
	}
	
	/**
	 * level goes unchanged to all three sinks, so the console sink prints it only if it is an
	 * android.util.Log level.
	 */
	public static void log(int level, String tag, String msg, boolean bConsoleLog) {
		if (msg == null || tag == null) {
			return;
		}

		ilog.log(level,tag, msg);
		if (bConsoleLog && iConsolelog != null) {
			iConsolelog.log(level, tag, msg);
		}
		
		if (logCallback != null) {
			logCallback.log(level, tag, msg);
		}
	}
	
	/**
	 * A level of 0 or below matches any single-digit level, as TagPattern builds it.
	 */
	public static String getLogSession(int level,String tag){
		return ilog.getLogSession(level, tag);
	}

	public static String getLogSession(String tag){
		return ilog.getLogSession(tag);
	}

	public static String getLogSessionByPattern(String strPattern){
		return ilog.getLogSessionByPattern(strPattern);
	}

	
	public static String getAllLogSession() {
		return ilog.getAllLogSession();
	}
	
	public static List<CustomLog> fetchCustomLogs(String strPattern) {
		return ilog.fetchCustomLog(strPattern);
	}
}
