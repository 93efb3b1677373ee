/*
 * In-memory ILog that turns each call into a CustomLog and offers it to a queue created with
 * capacity 5000. Reads scan a snapshot of the queue and keep the entries whose toString() matches
 * a TagPattern. Matches are either returned as a list or joined with newlines. Writes and reads
 * synchronize on the same instance, so a scan does not interleave with an add.
 */
package com.alibaba.wxlib.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LogQueueCollector implements ILog {
	
	private static final int MAX_QUEUE_SIZE = 5000;
	/**
	 * Passed as a level to TagPattern, where 0 means any single-digit level.
	 */
	private static final int ALL_LEVEL = 0;

	private EvictingQueue<CustomLog> logCollectQueue;
	
	
	public LogQueueCollector(){
		logCollectQueue = EvictingQueue.create(MAX_QUEUE_SIZE);
	}
	
	@Override
	public void d(String tag, String msg) {
		addLog(Log.DEBUG, tag, msg);
	}

	@Override
	public void log(int level ,String tag, String msg) {
		addLog(level, tag, msg);
	}
	
	@Override
	public void i(String tag, String msg) {
		addLog(Log.INFO, tag, msg);
	}

	@Override
	public void w(String tag, String msg) {
		addLog(Log.WARN, tag, msg);
	}
	
	@Override
	public void e(String tag, String msg) {
		addLog(Log.ERROR, tag, msg);
	}

	@Override
	public String getLogSession(String tag) {
		return getLogSessionByTagPattern(new TagPattern(ALL_LEVEL, tag));
	}

	@Override
	public String getAllLogSession() {
		// ".*" matches every entry, including one whose text is empty.
		return getLogSessionByPattern(".*");
	}

	@Override
	public String getLogSession(int level,String tag) {
		return getLogSessionByTagPattern(new TagPattern(level, tag));
	}

	@Override
	public String getLogSessionByPattern(String strPattern) {
		return getLogSessionByTagPattern(new TagPattern(strPattern));
	}

	@Override
	public List<CustomLog> fetchCustomLog(String strPattern) {
		return fetchCustomLog(new TagPattern(strPattern));
	}

	public synchronized List<CustomLog> fetchCustomLog(TagPattern pattern) {
		List<CustomLog> resultList = new ArrayList<CustomLog>();
		// Sized to the capacity so the snapshot fits; unfilled slots stay null and are skipped
		// below.
		CustomLog[] logArray = new CustomLog[MAX_QUEUE_SIZE];
		for (CustomLog log: logCollectQueue.toArray(logArray)) {
			if (log != null && pattern.isMatch(log.toString())) {
				resultList.add(log);
			}
		}
		return resultList;
	}

	public synchronized String getLogSessionByTagPattern(TagPattern pattern) {
		StringBuffer logSessionBuffer = new StringBuffer();
		List<String> resultList = new ArrayList<String>();
		CustomLog[] logArray = new CustomLog[MAX_QUEUE_SIZE];
		for (CustomLog log: logCollectQueue.toArray(logArray)) {
			if (log != null && pattern.isMatch(log.toString())) {
				resultList.add(log.toString());
			}
		}
		// Each match is followed by "\n"; with no matches the result is an empty string, not null.
		for(String log : resultList) {
			logSessionBuffer.append(log).append("\n");
		}
		return logSessionBuffer.toString();
	}
	
	synchronized private void addLog(int level,String tag, String msg) {
		CustomLog log = new CustomLog(level, tag, msg);
		logCollectQueue.offer(log);
	}

}
