/*
 * Parcelable and Jackson-readable holder for a nested Data object that carries one account string.
 * A JSON payload fills it through the setters, and the Parcelable half lets it travel in an
 * Intent. Each class writes exactly what its Parcel constructor reads, in the same order.
 */
package com.alibaba.support.onetouch.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * What a hybrid page hands back to the task screens (extra "ForwardInfo"): for the forward
 * screen, the account the task is forwarded to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ForwardInfo implements Parcelable {

    /**
     * May be null; writeParcelable writes a null marker in that case, and readParcelable returns
     * null again.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The nested class needs its own ignoreUnknown, because the outer annotation does not reach
     * fields inside "data".
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data implements Parcelable {

        private String taskAccount;

        public String getTaskAccount() {
            return taskAccount;
        }

        public void setTaskAccount(String taskAccount) {
            this.taskAccount = taskAccount;
        }

        /**
         * The no-argument constructor lets Jackson create the object before calling
         * setTaskAccount.
         */
        public Data() {
        }

        /**
         * Reads the single string that writeToParcel writes; adding a field means changing both
         * methods in the same order.
         */
        protected Data(Parcel in) {
            this.taskAccount = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.taskAccount);
        }

        /**
         * Required so that readParcelable in ForwardInfo can rebuild the Data.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }

    public ForwardInfo() {
    }

    protected ForwardInfo(Parcel in) {
        // Data's class loader is passed so the Data class can be found when unparcelling in
        // another component.
        this.data = in.readParcelable(Data.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.data, flags);
    }

    public static final Creator<ForwardInfo> CREATOR = new Creator<ForwardInfo>() {
        @Override
        public ForwardInfo createFromParcel(Parcel source) {
            return new ForwardInfo(source);
        }

        @Override
        public ForwardInfo[] newArray(int size) {
            return new ForwardInfo[size];
        }
    };
}
