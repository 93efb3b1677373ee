/*
 * Stopwatch whose checkpoint names come back in the order they were first tracked, because the
 * backing map keeps insertion order.
 */
package android.alibaba.support.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class SequenceStopWatch extends StopWatch{
    @Override
    protected Map<String, Long> createMap() {
        return new LinkedHashMap<String, Long>();
    }
}
