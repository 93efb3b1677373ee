/*
 * Times a run from start() to stop() and records named checkpoints as milliseconds since start.
 * start() clears the earlier run first. stop() sets the end time only after a start, and otherwise
 * clears everything.
 */
package android.alibaba.support.analytics;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is not thread safe.
 */
public class StopWatch {
    private long startTime;
    private long endTime;
    private Map<String, Long> trackList;

    public StopWatch() {
        // The map comes from the overridable createMap(), which subclasses can change to alter the
        // iteration order of checkpoint names.
        trackList = createMap();
    }

    protected Map<String, Long> createMap() {
        return new HashMap<String, Long>();
    }

    public void start() {
        reset();
        startTime = System.currentTimeMillis();
    }

    public void track(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            // A repeated name overwrites its earlier offset; starting at 1000 and tracking at 1250
            // stores 250.
            trackList.put(eventName, System.currentTimeMillis() - startTime);
        }
    }

    public void stop() {
        // A startTime of 0 means start() was never called or the state was reset.
        if (startTime > 0) {
            endTime = System.currentTimeMillis();
        } else {
            reset();
        }
    }

    public long getTrackTime(String eventName) {
        long time = 0L;
        if (!TextUtils.isEmpty(eventName)) {
            Long v = trackList.get(eventName);
            time = (v == null) ? 0L : v;
        }
        return time;
    }

    public Collection<String> getTrackTags() {
        // This is the map's live key view, so later track or start calls change it.
        return trackList.keySet();
    }

    public long getTotalTime() {
        // Returns 0 unless the watch was both started and stopped with a later end; starting at
        // 1000 and stopping at 1600 gives 600.
        return (startTime > 0 && endTime > 0 && endTime > startTime) ? (endTime - startTime) : 0L;
    }

    private void reset() {
        startTime = 0L;
        endTime = 0L;
        trackList.clear();
    }
}
