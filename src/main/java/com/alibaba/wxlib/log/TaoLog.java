/*
 * ILog that prints to Android logcat only while its switch is on, adding "im@" in front of each
 * tag. It keeps no history, so every query method returns null.
 */
package com.alibaba.wxlib.log;

import android.util.Log;

import java.util.List;

public final class TaoLog implements ILog {

    /**
     * Off by default; LogHelper turns it on with setLogSwitcher(true) in debug mode.
     */
    private boolean isPrintLog;

    public TaoLog() {
        isPrintLog = false;
    }

    /**
     * 当前日志开关状态
     * @return 开关状态
     */
    public boolean getLogStatus() {
        return isPrintLog;
    }

    /**
     * 打开/关闭日志开关
     * @param flag true-打开 false-关闭
     */
    public void setLogSwitcher(boolean flag) {
        isPrintLog = flag;
    }

    @Override
    public void d(String tag, String msg) {
        // When the switch is off, the call returns before the null check.
        if (isPrintLog) {
	        if (tag == null || msg == null) {
	            return;
	        }
        	// A LogSessionTag tag such as "im@login" prints as "im@im@login".
        	Log.d("im@"+tag, msg);
        } 
    }

    @Override
    public void log(int level,String tag, String msg) {
    	// Levels outside VERBOSE (2) to ERROR (6), such as Log.ASSERT (7), print nothing.
    	if (level == Log.VERBOSE) {
    		v(tag, msg);
    	}
    	else if(level == Log.DEBUG) {
    		d(tag, msg);
    	}
    	else if(level == Log.INFO) {
    		i(tag, msg);
    	}
    	else if(level == Log.WARN) {
    		w(tag, msg);
    	}
    	else if(level == Log.ERROR) {
    		e(tag, msg);
    	}
    }
    
    @Override
    public void e(String tag, String msg) {
        if (isPrintLog) {
            if (tag == null || msg == null) {
                return;
            }
            Log.e("im@"+tag, msg);
        }
    }

    @Override
    public void i(String tag, String msg) {
        if (isPrintLog) {
            if (tag == null || msg == null) {
                return;
            }
            Log.i("im@"+tag, msg);
        }
    }

    public void v(String tag, String msg) {
        if (isPrintLog) {
            if (tag == null || msg == null) {
                return;
            }
            Log.v("im@"+tag, msg);
        }
    }

    @Override
    public void w(String tag, String msg) {
        if (isPrintLog) {
            if (tag == null || msg == null) {
                return;
            }
            Log.w("im@"+tag, msg);
        }
    }

	@Override
	public String getLogSession(int level, String tag) {
		// Returns null; LogHelper reads sessions only from its collector, never from this console
		// logger.
		return null;
	}

	@Override
	public String getLogSession(String tag) {
		return null;
	}

	@Override
	public String getLogSessionByPattern(String strPattern) {
		return null;
	}

	@Override
	public String getAllLogSession() {
		return null;
	}

	@Override
	public List<CustomLog> fetchCustomLog(String strPattern) {
		return null;
	}

}
