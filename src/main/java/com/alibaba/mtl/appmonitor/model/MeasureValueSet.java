/*
 * Maps measure names to MeasureValue objects, keeping insertion order through a LinkedHashMap.
 * Instances come from ObjectPool through the obtain methods, and the factories fill them from maps
 * of doubles or of strings, taking each MeasureValue from the pool as well. clean hands every
 * contained value to the pool and empties the map. merge and accumulate add another set's values
 * key by key. Parcelling writes the whole map and reads it back into a HashMap.
 */
package com.alibaba.mtl.appmonitor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mtl.appmonitor.pool.Reusable;
import com.pnf.dex2jar0;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import unnamed.ObjectPool;

/**
 * A set of measure values of an event, indexed by measure name
 */
public class MeasureValueSet implements Parcelable, IMerge, Reusable {

    private Map<String, MeasureValue> values = new LinkedHashMap<String, MeasureValue>();

    public void merge(Object another) {
        accumulate((MeasureValueSet) another);
    }

    public static MeasureValueSet obtain() {
        return ObjectPool.getInstance().poll(MeasureValueSet.class);
    }

    @Deprecated
    public static MeasureValueSet obtainSized(int length) {
        // The length argument is ignored; this behaves exactly as obtain.
        return ObjectPool.getInstance().poll(MeasureValueSet.class);
    }

    @Deprecated
    public MeasureValueSet() {

    }

    public static MeasureValueSet obtainFromDoubles(Map<String, Double> _values) {
        final MeasureValueSet measureValues = ObjectPool.getInstance().poll(MeasureValueSet.class);

        if (_values != null) {
            for (String key : _values.keySet()) {
                Double value = _values.get(key);
                // Entries whose value is null are skipped rather than stored.
                if (value != null) {
                    measureValues.values.put(key, ObjectPool.getInstance().poll(MeasureValue.class, value));
                }
            }
        }

        return measureValues;
    }

    public static MeasureValueSet obtainFromStrings(Map<String, String> _values) {
        final MeasureValueSet measureValues = ObjectPool.getInstance().poll(MeasureValueSet.class);
        if (_values != null) {
            for (Map.Entry<String, String> entry : _values.entrySet()) {
                // parseDouble returns null for text that Double.valueOf rejects, such as "abc" or
                // a null string, so those entries are left out; surrounding spaces are accepted,
                // as Double.valueOf trims them.
                Double value = parseDouble(entry.getValue());
                if (value != null) {
                    measureValues.values.put(entry.getKey(), ObjectPool.getInstance().poll(MeasureValue.class, value));
                }
            }
        }

        return measureValues;
    }

    private static Double parseDouble(String valueString) {
        Double value = null;
        try {
            value = Double.valueOf(valueString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Add a measure value into this measure value set with given value
     *
     * @param measureName the measure name used for next accessing to this measure
     * @param value       the value used to set on this measure name
     * @return the MeasureValueSet object by putting the value into set
     */
    public MeasureValueSet putValue(String measureName, double value) {
        // Replaces any value already stored under this name with a new pooled one.
        values.put(measureName, ObjectPool.getInstance().poll(MeasureValue.class, value));
        return this;
    }

    public void putMeasureValue(String measureName, MeasureValue value) {
        values.put(measureName, value);
    }

    public MeasureValue getMeasureValue(String measureName) {
        return values.get(measureName);
    }

    /**
     * get value map of current measure set.the measure value has been indexed by
     * measure's name
     *
     * @return MeasureValue map of this measure set instance
     */
    public Map<String, MeasureValue> getValues() {
        return values;
    }

    public void setValues(Map<String, MeasureValue> values) {
        // Passing null leaves the map unset until fill recreates it.
        this.values = values;
    }

    public boolean hasMeasureValue(String measureName) {
        return values.containsKey(measureName);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /**
     * Only keys already in this set are updated: keys missing from the argument add nothing, and
     * keys found only in the argument are ignored. Example: {a:1, b:2} accumulated with {a:4, c:9}
     * gives {a:5, b:2}. A null argument throws NullPointerException as soon as this set has a key.
     */
    public void accumulate(MeasureValueSet measureValueSet) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Set<String> keys = values.keySet();
        for (String key : keys) {
            MeasureValue value = values.get(key);
            value.accumulate(measureValueSet.getMeasureValue(key));
        }
    }

    @Override
    public void clean() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        for (MeasureValue measureValue : values.values()) {
            // Each value goes to the pool before the map is cleared, so the set keeps no
            // references to the handed-back objects.
            ObjectPool.getInstance().offer(measureValue);
        }

        values.clear();
    }

    @Override
    public void fill(Object... args) {
        // Only recreates the map when it is null, such as after setValues(null); an existing map
        // is kept as it is.
        if (this.values == null) {
            this.values = new LinkedHashMap<String, MeasureValue>();
        }
    }

    public static final Parcelable.Creator<MeasureValueSet> CREATOR = new Parcelable.Creator<MeasureValueSet>() {
        public MeasureValueSet createFromParcel(Parcel parcel) {
            return MeasureValueSet.readFromParcel(parcel);
        }

        public MeasureValueSet[] newArray(int size) {
            return new MeasureValueSet[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeMap writes each MeasureValue through its own writeToParcel, after its class name.
        dest.writeMap(values);
    }

    static MeasureValueSet readFromParcel(Parcel source) {
        MeasureValueSet measureValueSet = null;
        try {
            measureValueSet = MeasureValueSet.obtain();
            // The pooled map is replaced by a plain HashMap, so after a round trip the keys no
            // longer keep insertion order; the class loader given here is used to find
            // MeasureValue while reading entries.
            measureValueSet.values = source.readHashMap(DimensionValueSet.class.getClassLoader());
        } catch (Throwable e) {
        }
        return measureValueSet;
    }
}
