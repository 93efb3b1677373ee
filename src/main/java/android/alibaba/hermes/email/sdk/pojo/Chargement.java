/*
 * Carries a single payment-type string and lets it cross Android component boundaries as a
 * Parcelable, so the parcel constructor and writeToParcel must keep the same one-string layout.
 */
package android.alibaba.hermes.email.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import pnf.this_.object.does.not.Exist;

@JsonIgnoreProperties

public class Chargement implements Parcelable {

    public String payType;

    public Chargement() {
    }

    /**
     * Reads back the one string that writeToParcel writes, and a null payType round-trips as null.
     */
    protected Chargement(Parcel in) {
        payType = in.readString();
    }

    public static final Creator<Chargement> CREATOR = new Creator<Chargement>() {
        @Override
        public Chargement createFromParcel(Parcel in) {
            Exist.b(Exist.a() ? 1 : 0);
            return new Chargement(in);
        }

        @Override
        public Chargement[] newArray(int size) {
            Exist.b(Exist.a() ? 1 : 0);
            return new Chargement[size];
        }
    };

    @Override
    public int describeContents() {
        Exist.b(Exist.a() ? 1 : 0);
        // No file descriptors are carried, so the contents flag is zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Exist.b(Exist.a() ? 1 : 0);
        dest.writeString(payType);
    }
}
