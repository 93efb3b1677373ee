/*
 * Carries one order action button's state (emphasis, label, visibility) and flattens it into an
 * Android Parcel so it can travel inside OrderListItem; writeToParcel and the Parcel constructor
 * must handle the three fields in the same order and types.
 */
package android.alibaba.onetouch.order.list.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar0;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class ButtonInfo implements Parcelable {
    
    /** 是否为强调状态 */
    public boolean strong;
    
    /** 显示文本 */
    public String name;
    
    /** 是否显示 */
    public boolean show;

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Booleans go as one byte, 1 for true and 0 for false; the reading constructor treats any
        // nonzero byte as true.
        parcel.writeByte(this.strong ? (byte) 1 : (byte) 0);
        parcel.writeString(this.name);
        parcel.writeByte(this.show ? (byte) 1 : (byte) 0);
    }
    
    public ButtonInfo() {
    }

    
    protected ButtonInfo(Parcel parcel) {
        this.strong = parcel.readByte() != 0;
        this.name = parcel.readString();
        this.show = parcel.readByte() != 0;
    }

    public static final Parcelable.Creator<ButtonInfo> CREATOR = new Parcelable.Creator<ButtonInfo>() {
        @Override
        public ButtonInfo createFromParcel(Parcel source) {
            return new ButtonInfo(source);
        }

        @Override
        public ButtonInfo[] newArray(int size) {
            return new ButtonInfo[size];
        }
    };
}
