/*
 * Describes one message box entry, with its type, title, icon, unread state and target URL. It can
 * travel between Android components as a Parcelable or be Java-serialized. writeToParcel and the
 * Parcel constructor are a matched pair that must list the same fields in the same order, and
 * CREATOR links the framework to that constructor.
 */
package android.alibaba.hermes.msgbox.sdk.pojo;

import android.alibaba.support.base.service.pojo.ImageInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar0;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class MessageBoxInfo implements Parcelable, Serializable {

    public static final int TYPE_MESSAGE = 0; // 消息盒
    public static final int TYPE_RFQ = 1; // RFQ消息
    public static final int TYPE_ATM = 2;
    public static final int TYPE_PROMOTION = 3; // 推广营销
    public static final int TYPE_TRADE_ASSURANCE = 4;

    public static final int FLAG_NEED_SHOW_FALSE = 0;
    public static final int FLAG_NEED_SHOW_TRUE = 1;

    public int typeId;
    public String typeName;
    public String typeKey;
    public String displayContent;//副标题
    public ImageInfo iconImgInfo;  // 图标
    public boolean isEmpty; // 是否为空消息
    public boolean empty; // 是否为空消息
    public boolean diplayReadSopt; // 不统计未读数但是显示有点
    public int unreadCount;// 红点
    public long latestMessageTimestamp;
    public String forwardUrl;

    public MessageBoxInfo() {

    }

    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go out as a single byte, 1 or 0. The ImageInfo icon is written through Java
     * serialization, which takes more space than the other fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        dest.writeInt(this.typeId);
        dest.writeString(this.typeName);
        dest.writeString(this.typeKey);
        dest.writeString(this.displayContent);
        dest.writeSerializable(this.iconImgInfo);
        dest.writeByte(this.isEmpty ? (byte)1 : (byte)0);
        dest.writeByte(this.empty ? (byte)1 : (byte)0);
        dest.writeByte(this.diplayReadSopt ? (byte)1 : (byte)0);
        dest.writeInt(this.unreadCount);
        dest.writeLong(this.latestMessageTimestamp);
        dest.writeString(this.forwardUrl);
    }

    /**
     * Reads the fields in write order, and any non-zero byte counts as true. The cast after
     * readSerializable throws ClassCastException if the stream holds a different type there.
     */
    protected MessageBoxInfo(Parcel in) {
        this.typeId = in.readInt();
        this.typeName = in.readString();
        this.typeKey = in.readString();
        this.displayContent = in.readString();
        this.iconImgInfo = (ImageInfo)in.readSerializable();
        this.isEmpty = in.readByte() != 0;
        this.empty = in.readByte() != 0;
        this.diplayReadSopt = in.readByte() != 0;
        this.unreadCount = in.readInt();
        this.latestMessageTimestamp = in.readLong();
        this.forwardUrl = in.readString();
    }

    /**
     * newArray returns an array of nulls for the framework to fill.
     */
    public static final Creator<MessageBoxInfo> CREATOR = new Creator<MessageBoxInfo>() {
        public MessageBoxInfo createFromParcel(Parcel source) {
            return new MessageBoxInfo(source);
        }

        public MessageBoxInfo[] newArray(int size) {
            return new MessageBoxInfo[size];
        }
    };
}
