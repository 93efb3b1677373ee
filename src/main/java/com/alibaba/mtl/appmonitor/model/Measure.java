/*
 * Describes one named numeric measure with a default value and an optional inclusive range, and
 * checks a MeasureValue against that range in isValid. A null min or max leaves that side
 * unchecked. Equality and hashing use the name alone, so collections that test contains treat two
 * measures with the same name but different bounds as the same. Parcelling writes max, min, name
 * and default value in that fixed order, with a presence flag before each Double, and
 * readFromParcel reads them back in the same order.
 */
package com.alibaba.mtl.appmonitor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar3;

/**
 * represents for different Match Strategy and default Value
 */
public class Measure implements Parcelable {
    protected Double min = 0.0;
    protected Double max = 0.0;
    protected Double defaultValue = 0.0;
    public String name;

    public Measure(String name, Double defaultValue, Double min, Double max) {
        this.min = min;
        this.max = max;
        this.name = name;
        // A null default becomes 0.0 here, so objects built through this constructor, including
        // those read from a parcel, hold a non-null default; setDefaultValue can still set null
        // later.
        this.defaultValue = defaultValue == null ? 0 : (double)defaultValue;
    }

    public Measure(String name) {
        this(name, 0.0);
    }

    public Measure(String name, Double defaultValue) {
        // Leaves max null, so the range is open above, but values below zero fail isValid.
        this(name, defaultValue, 0.0, null);
    }

    public void setRange(Double min, Double max) {
        this.min = min;
        this.max = max;
    }

    public Double getMin() {
        return min;
    }

    public void setMin(Double min) {
        this.min = min;
    }

    public Double getMax() {
        return max;
    }

    public void setMax(Double max) {
        this.max = max;
    }

    public String getName() {
        return name;
    }

    public Double getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isValid(MeasureValue measureValue) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        Double value = measureValue.getValue();
        // Both bounds are inclusive: with min 0.0 and max 10.0, a value of 10.0 passes and 10.5
        // fails.
        return value != null && (min == null || !(value < min)) && (max == null || !(value > max));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Measure other = (Measure)obj;
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        return true;
    }

    public static final Parcelable.Creator<Measure> CREATOR = new Parcelable.Creator<Measure>() {
        public Measure createFromParcel(Parcel parcel) {
            return Measure.readFromParcel(parcel);
        }

        public Measure[] newArray(int size) {
            return new Measure[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        try {
            // Each nullable Double is written as an int flag, 1 when present, followed by the
            // double only in that case.
            dest.writeInt((max == null) ? 0 : 1);
            if (max != null) {
                dest.writeDouble(max);
            }
            dest.writeInt((min == null) ? 0 : 1);
            if (min != null) {
                dest.writeDouble(min);
            }

            dest.writeString(name);
            dest.writeInt((defaultValue == null) ? 0 : 1);
            if (defaultValue != null) {
                dest.writeDouble(defaultValue);
            }
        } catch (Throwable e) {
        }
    }

    static Measure readFromParcel(Parcel source) {
        Measure measure = null;
        try {
            Double max = (source.readInt() == 0) ? null : source.readDouble();
            Double min = (source.readInt() == 0) ? null : source.readDouble();
            String name = source.readString();
            Double defaultValue = (source.readInt() == 0) ? null : source.readDouble();
            // If reading fails partway, the exception is printed and null is returned, since
            // measure stays unset.
            measure = new Measure(name, defaultValue, min, max);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return measure;
    }
}
