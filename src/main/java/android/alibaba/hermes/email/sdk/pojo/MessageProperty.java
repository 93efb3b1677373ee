/*
 * Holds four string properties of a message (language, order quantity, option, follow) and passes
 * them between Android components as a Parcelable. Message embeds it through writeValue and
 * readValue.
 */
package android.alibaba.hermes.email.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import pnf.this_.object.does.not.Exist;

public class MessageProperty implements Parcelable {

    public String language;

    public String orderQuantity;

    public String option;

    public String follow;

    /**
     * CREATOR is the static field the Parcel machinery looks up to rebuild instances and arrays of
     * this type.
     */
    public static final Parcelable.Creator<MessageProperty> CREATOR = new Parcelable.Creator<MessageProperty>() {
         @Override
         public MessageProperty createFromParcel(Parcel source) {
             Exist.b(Exist.a() ? 1 : 0);
             return new MessageProperty(source);
         }
         @Override
         public MessageProperty[] newArray(int size) {
             Exist.b(Exist.a() ? 1 : 0);
             return new MessageProperty[size];
         }
     };

    @Override
    public int describeContents() {
        Exist.b(Exist.a() ? 1 : 0);
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Exist.b(Exist.a() ? 1 : 0);
        dest.writeString(language);
        dest.writeString(orderQuantity);
        dest.writeString(option);
        dest.writeString(follow);
    }

    public MessageProperty() {
    }

    /**
     * Reads language, orderQuantity, option and follow in the same order writeToParcel writes
     * them. Changing one side alone would put each value into the wrong field.
     */
    protected MessageProperty(Parcel in) {
        this.language = in.readString();
        this.orderQuantity = in.readString();
        this.option = in.readString();
        this.follow = in.readString();
    }
}
