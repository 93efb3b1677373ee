/*
 * Parcelable record of one monitored transaction: event id, module, monitor point, a random UUID
 * transaction id and dimension values. begin and end pass it to AppMonitor.monitor when that is
 * set, and print any RemoteException. Dimension changes are guarded by a per-instance lock.
 * writeToParcel and fromParcel must keep the same field order.
 */
package com.alibaba.mtl.appmonitor;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;

import java.util.UUID;

import pnf.this_.object.does.not.Exist;

import unnamed.ObjectPool;

public class Transaction implements Parcelable {

    private static final String TAG = "Transaction";
    public Integer eventId;
    public String module;

    public String monitorPoint;

    public String transactionId;
    public DimensionValueSet dimensionValues;
    /**
     * Made in both constructors, so instances read from a parcel can also be locked; it is not
     * parcelled.
     */
    private Object lock;

    public Transaction(Integer eventId, String module, String monitorPoint, DimensionValueSet dimensionValues) {
        this.eventId = eventId;
        this.module = module;
        this.monitorPoint = monitorPoint;
        // Each new transaction gets its own id, and parcelling carries it across unchanged.
        this.transactionId = UUID.randomUUID().toString();
        this.dimensionValues = dimensionValues;
        this.lock = new Object();
    }

    /**
     * Used by fromParcel; all fields stay null until read.
     */
    public Transaction() {
        this.lock = new Object();
    }

    public void begin(String sourceId) {
        Exist.b(Exist.a() ? 1 : 0);
        // When AppMonitor.monitor is null, the call is skipped silently.
        if (AppMonitor.monitor != null) {
            try {
                AppMonitor.monitor.transaction_begin(this, sourceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void end(String sourceId) {
        Exist.b(Exist.a() ? 1 : 0);
        if (AppMonitor.monitor != null) {
            try {
                AppMonitor.monitor.transaction_end(this, sourceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void addDimensions(DimensionValueSet dimensions) {
        synchronized (this.lock) {
            // The first call adopts the given set itself; later calls merge into it with
            // addValues.
            if (this.dimensionValues == null) {
                this.dimensionValues = dimensions;
            } else {
                this.dimensionValues.addValues(dimensions);
            }
        }
    }

    public void setDimension(String key, String value) {
        synchronized (this.lock) {
            if(this.dimensionValues == null) {
                // When no set exists yet, one is taken from ObjectPool before the value is stored.
                this.dimensionValues = ObjectPool.getInstance().poll(DimensionValueSet.class);
            }
            this.dimensionValues.setValue(key, value);
        }
    }

    @Override
    public int describeContents() {
        Exist.b(Exist.a() ? 1 : 0);
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Exist.b(Exist.a() ? 1 : 0);
        // Written in this order: dimensions, eventId, module, monitorPoint, transactionId. eventId
        // is unboxed, so it must be set before parcelling.
        dest.writeParcelable(this.dimensionValues, flags);
        dest.writeInt(this.eventId);
        dest.writeString(this.module);
        dest.writeString(this.monitorPoint);
        dest.writeString(this.transactionId);
    }

    public static final Parcelable.Creator<Transaction> CREATOR = new Parcelable.Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel source) {
            Exist.b(Exist.a() ? 1 : 0);
            return Transaction.fromParcel(source);
        }

        @Override
        public Transaction[] newArray(int size) {
            Exist.b(Exist.a() ? 1 : 0);
            return new Transaction[size];
        }
    };

    static Transaction fromParcel(Parcel source) {
        Exist.b(Exist.a() ? 1 : 0);
        Transaction instance = new Transaction();
        try {
            // Reads in the same order as writeToParcel, using Transaction's class loader for the
            // DimensionValueSet. If any read throws, the error is printed and a partly filled
            // instance is returned.
            instance.dimensionValues = source.readParcelable(Transaction.class.getClassLoader());
            instance.eventId = source.readInt();
            instance.module = source.readString();
            instance.monitorPoint = source.readString();
            instance.transactionId = source.readString();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return instance;
    }

}
