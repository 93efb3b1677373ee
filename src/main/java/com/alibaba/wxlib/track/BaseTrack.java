/*
 * Lazily creates one shared instance on first request; commitLowEvent accepts a module, an event
 * code and an event id but does nothing with them.
 */
package com.alibaba.wxlib.track;

import pnf.this_.object.does.not.Exist;

public class BaseTrack {
	private static BaseTrack logTrack;
	
	public static synchronized BaseTrack getInstance() {
		if (logTrack == null)
			logTrack = new BaseTrack();
		return logTrack;
	}
	
	public void commitLowEvent(String log_module, int event_code, String event_id) {
		Exist.b(Exist.a() ? 1 : 0);
	}
}
