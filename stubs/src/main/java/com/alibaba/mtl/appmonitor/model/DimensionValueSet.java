// Stand-in for the AppMonitor SDK's com.alibaba.mtl.appmonitor.model.DimensionValueSet (dimension name -> value).
package com.alibaba.mtl.appmonitor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mtl.appmonitor.pool.Reusable;

import java.util.HashMap;
import java.util.Map;

public class DimensionValueSet implements Parcelable, IMerge, Reusable {
    protected Map<String, String> dimensionValues = new HashMap<String, String>();

    public DimensionValueSet() {
    }

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public DimensionValueSet setValue(String name, String value) {
        // a null value is kept as "null", as a dimension must always carry a value
        dimensionValues.put(name, value == null ? "null" : value);
        return this;
    }

    public String getValue(String name) {
        return dimensionValues.get(name);
    }

    public boolean containValue(String name) {
        return dimensionValues.containsKey(name);
    }

    public DimensionValueSet addValues(DimensionValueSet other) {
        if (other != null && other.dimensionValues != null) {
            dimensionValues.putAll(other.dimensionValues);
        }
        return this;
    }

    public Map<String, String> getMap() {
        return dimensionValues;
    }

    @Override
    public void merge(Object another) {
        if (another instanceof DimensionValueSet) {
            addValues((DimensionValueSet) another);
        }
    }

    @Override
    public void clean() {
        dimensionValues.clear();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void fill(Object... args) {
        if (dimensionValues == null) {
            dimensionValues = new HashMap<String, String>();
        }
        if (args != null && args.length > 0 && args[0] instanceof Map) {
            dimensionValues.putAll((Map<String, String>) args[0]);
        }
    }

    @Override
    public int hashCode() {
        return dimensionValues == null ? 0 : dimensionValues.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DimensionValueSet)) {
            return false;
        }
        Map<String, String> other = ((DimensionValueSet) o).dimensionValues;
        return dimensionValues == null ? other == null : dimensionValues.equals(other);
    }

    @Override
    public String toString() {
        return String.valueOf(dimensionValues);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(dimensionValues);
    }

    public static final Parcelable.Creator<DimensionValueSet> CREATOR = new Parcelable.Creator<DimensionValueSet>() {
        @Override
        @SuppressWarnings("unchecked")
        public DimensionValueSet createFromParcel(Parcel source) {
            DimensionValueSet set = new DimensionValueSet();
            Map<String, String> map = source.readHashMap(DimensionValueSet.class.getClassLoader());
            if (map != null) {
                set.dimensionValues.putAll(map);
            }
            return set;
        }

        @Override
        public DimensionValueSet[] newArray(int size) {
            return new DimensionValueSet[size];
        }
    };
}
