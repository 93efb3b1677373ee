/*
 * Holds two permission flags and carries them across Android Parcels, writing each boolean as one
 * byte that the protected constructor, called by CREATOR, reads back in the same order.
 */
package android.alibaba.hermes.email.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import pnf.this_.object.does.not.Exist;

public class TAOrderUserAuth implements Parcelable {
    public boolean canCreatePo;
    public boolean hasTAService;

    public TAOrderUserAuth() {
    }

    @Override
    public int describeContents() {
        Exist.b(Exist.a() ? 1 : 0);
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Exist.b(Exist.a() ? 1 : 0);
        // Field order here must match the reads in the Parcel constructor; swapping them would
        // swap the flags on the receiving side.
        dest.writeByte(this.canCreatePo ? (byte) 1 : (byte) 0);
        dest.writeByte((byte) (this.hasTAService ? 1 : 0));
    }

    protected TAOrderUserAuth(Parcel in) {
        this.canCreatePo = in.readByte() != 0;
        this.hasTAService = in.readByte() != 0;
    }

    public static final Creator<TAOrderUserAuth> CREATOR = new Creator<TAOrderUserAuth>() {
        public TAOrderUserAuth createFromParcel(Parcel source) {
            Exist.b(Exist.a() ? 1 : 0);
            return new TAOrderUserAuth(source);
        }

        public TAOrderUserAuth[] newArray(int size) {
            Exist.b(Exist.a() ? 1 : 0);
            return new TAOrderUserAuth[size];
        }
    };
}
