/*
 * String-to-string HashMap for tracking parameters; addMap returns the same map so puts chain,
 * e.g. new TrackMap("a", "1").addMap("b", "2") holds two entries.
 */
package android.alibaba.track.base.model;

import java.io.Serializable;
import java.util.HashMap;

public class TrackMap extends HashMap<String, String> implements Serializable {

    public TrackMap() {
        super();
    }

    public TrackMap(String key, String value) {
        put(key, value);
    }


    public TrackMap addMap(String key, String value) {
        put(key, value);
        return this;
    }
}
