/*
 * Holds one numeric value of a measure plus an optional running sum and an accumulated flag, and
 * is handed out by ObjectPool rather than built directly. The obtain methods pass their arguments
 * to the pool, which sets up an instance through fill, and clean resets value, sum and flag. merge
 * and accumulate add another instance's value and sum into this one while holding a lock on this
 * object. Parcelling writes the flag, the sum and the value, with a missing sum written as 0.
 */
package com.alibaba.mtl.appmonitor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mtl.appmonitor.pool.Reusable;
import com.pnf.dex2jar0;

import unnamed.ObjectPool;

/**
 * MeasureValue is a pooled value container of a measure that can be merged
 * with other values
 */
public class MeasureValue implements Parcelable, IMerge, Reusable {
    /**
     * The value that current measure represents
     */
    private double value;

    /**
     * accumulated sum, null until set
     */
    private Double sum;
    /**
     * accumulation flag, reset by clean and fill
     */
    private boolean accumulated;

    /**
     * The argument must be a MeasureValue; any other type throws ClassCastException.
     */
    public void merge(Object another) {
        accumulate((MeasureValue) another);
    }

    @Deprecated
    public MeasureValue() {

    }

    @Deprecated
    public MeasureValue(double value) {
        this.value = value;
    }

    @Deprecated
    public MeasureValue(double value, double sum) {
        this.sum = sum;
        this.value = value;
        this.accumulated = false;

    }

    public static MeasureValue obtain(){
        return ObjectPool.getInstance().poll(MeasureValue.class);
    }

    public static MeasureValue obtainWithValue(double value){
        // The double is boxed to a Double in the varargs array, which fill casts back.
        return ObjectPool.getInstance().poll(MeasureValue.class, value);
    }

    public static MeasureValue obtainWithValueAndSum(double value, double sum){
        return ObjectPool.getInstance().poll(MeasureValue.class, value, sum);
    }

    public Double getSum() {
        return sum;
    }

    public boolean isAccumulated() {
        return accumulated;
    }

    public void setAccumulated(boolean accumulated) {
        this.accumulated = accumulated;
    }

    public void setSum(double sum) {
        this.sum = sum;
    }

    public double getValue() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    /**
     * Values always add, while a sum is started only when the other side has one. Example: value 2
     * with no sum, plus value 3 with sum 5, gives value 5 and sum 5. A null argument leaves this
     * unchanged, and any exception inside is swallowed.
     */
    public void accumulate(MeasureValue measureValue) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        synchronized (this) {
            try {
                if (measureValue != null) {
                    this.value += measureValue.getValue();
                    if (measureValue.getSum() != null) {
                        if (sum == null) {
                            sum = 0d;
                        }
                        this.sum = this.sum + measureValue.getSum();
                    }
                }
            } catch (Throwable e) {

            }
        }
    }

    @Override
    public void clean() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        synchronized (this) {
            this.value = 0;
            this.sum = null;
            this.accumulated = false;
        }
    }

    @Override
    public void fill(Object... args) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        synchronized (this) {
            // One argument sets only the value and keeps the current sum and flag; a second
            // argument also sets the sum and clears the flag. Arguments must be Double objects, as
            // the casts reject other boxed types such as Integer.
            if(args.length > 0){
                this.value = (Double) args[0];
            }

            if(args.length > 1){
                this.sum = (Double) args[1];
                this.accumulated = false;
            }
        }
    }

    public static final Parcelable.Creator<MeasureValue> CREATOR = new Parcelable.Creator<MeasureValue>() {
        public MeasureValue createFromParcel(Parcel parcel) {
            return MeasureValue.readFromParcel(parcel);
        }

        public MeasureValue[] newArray(int size) {
            return new MeasureValue[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        try {
            dest.writeInt(accumulated ? 1 : 0);
            dest.writeDouble(sum == null ? 0 : sum);
            dest.writeDouble(value);
        } catch (Throwable e) {
        }
    }

    static MeasureValue readFromParcel(Parcel source) {
        MeasureValue measureValue = null;
        try {
            boolean tmp = source.readInt() == 0 ? false : true;
            Double sum = source.readDouble();
            double value = source.readDouble();

            // The object comes from the pool and its fields are set directly, so a value written
            // with no sum comes back with sum 0.0 instead of null. Returns null if reading fails.
            measureValue = MeasureValue.obtain();
            measureValue.accumulated = tmp;
            measureValue.sum = sum;
            measureValue.value = value;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return measureValue;
    }
}
