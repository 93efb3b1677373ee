/*
 * Records named timing sessions, each holding a list of timed steps, and writes ended sessions as
 * JSON lines to a per-process dump file on external storage. enable must run first: it starts a
 * background handler thread, and a job posted there opens the file, writes device details and only
 * then sets enableDump, so every other call does nothing until that job has run. startSession
 * stores a JSON object in the shared map. beginStep/endStep and endSession turn stored start times
 * into durations. endSession then schedules a delayed dump on the handler thread, which writes
 * ended sessions and removes them.
 */
package com.alibaba.wxlib.track;

import android.app.Application;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.wxlib.log.BaseLog;
import com.alibaba.wxlib.util.SysUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pnf.this_.object.does.not.Exist;

public class Tracker {
	public static final String TAG = "Tracker";
	/**
	 * Keyed by session name, so starting a session whose name is already present replaces the
	 * earlier one.
	 */
	static Map<String, JSONObject> sSessionMap = new ConcurrentHashMap<String, JSONObject>();
	static volatile int count = 0;
	static long lastSavedTime =0;
	static Timer timer = null;
	static volatile TimerTask task = null;
	private static Handler handler = null;
	
	private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
	/**
	 * Opened with autoflush by enable's posted job, so each println reaches the file without a
	 * close.
	 */
	static PrintWriter writer = null;
	/**
	 * Set only as the last step of enable's posted job; it gates every public method and dump.
	 */
	static boolean enableDump = false;
	private static HandlerThread thread;
	
	static {
		// Created here but started only by enable.
		thread = new HandlerThread("Tracker-Thread");
	}
	
	public static void enable(final Application app) {
		Exist.b(Exist.a() ? 1 : 0);
		if(app==null) {
			BaseLog.w(TAG, "enable failed cos app = null.");
			return;
		}
		try {
			// A second start of the same thread throws IllegalThreadStateException; swallowing it
			// lets a repeated enable reuse the running thread.
			thread.start();
		} catch (Throwable t) {
		}
		// getLooper waits until the started thread has prepared its looper.
		handler = new Handler(thread.getLooper());
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				Exist.b(Exist.a() ? 1 : 0);
				String sdCard = android.os.Environment.getExternalStorageState();
				// Returns without setting enableDump, so tracking stays off when external storage
				// is not mounted.
				if (sdCard == null || !sdCard.equals(android.os.Environment.MEDIA_MOUNTED))
					return ;
				File dumpDir = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/ALIPUSH_CACHE/");
				if (!dumpDir.exists()) {
					dumpDir.mkdirs();
				}
				String tag = SysUtil.getCurProcessName(app);
				File file = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/ALIPUSH_CACHE/"+tag+".dump");
				File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/ALIPUSH_CACHE/"+tag+".dump.tmp");
				if(file.exists())
					file.renameTo(file2);
				try {
					if (writer != null)
						writer.close();
					writer = new PrintWriter(new FileOutputStream(file), true);
					writer.println("pid:"+android.os.Process.myPid());
					writer.println("hardware info:");
					writer.println("  model:"+ Build.MODEL);
					writer.println("  cpuinfo:"+Build.CPU_ABI);
					writer.println("  sdk:"+Build.VERSION.SDK_INT);
					writer.println("  release:"+Build.VERSION.RELEASE);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// Reached even after FileNotFoundException, so sessions are still tracked; the
				// dump task writes only while writer is non-null.
				enableDump = true;
			}
		});
	}
	/**
	 * The name doubles as the session id; "" is returned when tracking is off or the JSON put
	 * fails.
	 */
	public static String startSession(String name) {
		Exist.b(Exist.a() ? 1 : 0);
		if(!enableDump) {
			return "";
		}
		BaseLog.d(TAG, "startSession:"+name);
		JSONObject obj = new JSONObject();
		try {
			obj.put("name", name);
			obj.put("time", simpleDateFormat.format(new Date(System.currentTimeMillis()) ));
			// Holds the start time in epoch milliseconds until endSession replaces it with the
			// elapsed duration.
			obj.put("consume", System.currentTimeMillis());
			obj.put("steps", new JSONArray());
			sSessionMap.put(name, obj);
		} catch (JSONException e) {
			BaseLog.w(TAG, "startSession error.", e);
			name = "";
		}
		return name;
	}
	
	public static void endSession(String sessionId, int result) {
		Exist.b(Exist.a() ? 1 : 0);
		if(!enableDump) {
			return ;
		}
		BaseLog.d(TAG, "endSession:"+sessionId);
		JSONObject session = sSessionMap.get(sessionId);
		if(session==null) {
			BaseLog.w(TAG, "endSession,can't find sessionId");
			return;
		}
		try {
			long startConsume = session.getLong("consume");
			// A value this small is already a duration, so a repeated endSession stops here: a
			// session that lasted 250 ms stores 250, and a second call neither overwrites it nor
			// reschedules the dump.
			if(startConsume < 1000000)
				return;
			// Locks on the session so the dump task sees consume and result together.
			synchronized (session) {
				session.put("consume", System.currentTimeMillis() - startConsume);
				session.put("result", result);
			}
		} catch (JSONException e) {
			BaseLog.w(TAG, "endSession error.", e);
		}
		dump();
	}
	
	/**
	 * Returns the step object itself as the handle endStep needs, or null when tracking is off,
	 * the session is unknown or the put fails.
	 */
	public static Object beginStep(String sessionId, String stepName) {
		Exist.b(Exist.a() ? 1 : 0);
		if(!enableDump) {
			return null;
		}
		JSONObject session = sSessionMap.get(sessionId);
		if(session == null) {
			BaseLog.w(TAG, "beginStep, can't find sessinId");
			return null;
		}
		try {
			JSONArray steps = session.getJSONArray("steps");
			JSONObject step = new JSONObject();
			step.put("name", stepName);
			step.put("consume", System.currentTimeMillis());
			// The dump task may serialize this session's steps array on the handler thread at the
			// same time.
			synchronized (session) {
				steps.put(step);
			}
			return step;
		} catch (JSONException e) {
			BaseLog.w(TAG, "beginStep error.", e);
		}
		return null;
	}
	
	/**
	 * The session is looked up to get its lock; the step is not checked to belong to it.
	 */
	public static void endStep(Object stepObj, int result, String sessionId) {
		Exist.b(Exist.a() ? 1 : 0);
		if(!enableDump) {
			return;
		}
		JSONObject session = sSessionMap.get(sessionId);
		if(session == null || stepObj == null) {
			BaseLog.w(TAG, "endStep, can't find sessinId");
			return;
		}
		if(!(stepObj instanceof JSONObject)) {
			BaseLog.w(TAG, "endStep, can't find stepObj");
			return ;
		}
		
		JSONObject step = (JSONObject) stepObj;
		try {
			// Example: started at 1000000500 and ended at 1000000800, the step's consume becomes
			// 300.
			long start = step.getLong("consume");
			synchronized (session) {
				step.put("consume", System.currentTimeMillis() - start);
				step.put("result", result);
			}
		} catch (JSONException e) {
			BaseLog.w(TAG, "endStep error", e);
		}
		return ;
	}
	
	private static void dump() {
		Exist.b(Exist.a() ? 1 : 0);
		if(!enableDump) {
			return;
		}
		if(task==null) {
			task = new TimerTask() {
				@Override
				public void run() {
					Exist.b(Exist.a() ? 1 : 0);
					BaseLog.d(TAG, "start dump task. size:"+sSessionMap.size());
					Collection<JSONObject> cs = sSessionMap.values();
					if(cs.size() == 0) {
						timer=null;
						return ;
					}
					for(JSONObject item : cs) {
						synchronized (item) {
							// Sessions without a result are still running and stay in the map for
							// a later dump.
							if(!item.has("result"))
								continue;
							if(writer!=null) {
								writer.println(item.toString());
								BaseLog.d(TAG, item.toString());
							}
						}
						// Removing through the values view removes the entry from the
						// ConcurrentHashMap, whose weakly consistent iterator tolerates removal
						// during the loop.
						cs.remove(item);
					}
					// Only ended sessions are removed after writing; running ones stay until they end.
					BaseLog.d(TAG, "dump completed, sSessionMap.size="+sSessionMap.size());
					timer = null;
				}
			};
		}
		
		BaseLog.d(TAG, "call dump task.");
		// handler is non-null here because enableDump is set only after enable created it.
		handler.removeCallbacks(task);
		// Removing the pending task first makes the delay restart: sessions ending at 0 s and 3 s
		// produce a single dump at 8 s.
		handler.postDelayed(task, 5000);
	}
}
