/*
 * Holds a message summary (content, time, trade and feedback ids, and whether the current user
 * sent it) and passes it between Android components as a Parcelable. The Parcel constructor must
 * read the fields in the order writeToParcel writes them.
 */
package android.alibaba.hermes.email.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import pnf.this_.object.does.not.Exist;

@JsonIgnoreProperties

public class LatestMessage implements Parcelable {
    public String content;

    public long createTimestamp;

    //会话id
    public String tradeId;

    public long feedbackId;

    /**
     * An instance built with the no-argument constructor starts with this flag false.
     */
    public boolean isSentByMe=false;

    public LatestMessage() {
    }

    protected LatestMessage(Parcel in) {
        content = in.readString();
        createTimestamp = in.readLong();
        tradeId = in.readString();
        feedbackId = in.readLong();
        // The boolean travels as one byte. writeToParcel writes 1 for true and 0 for false, and
        // any nonzero byte reads back as true.
        isSentByMe = in.readByte() != 0;
    }

    public static final Creator<LatestMessage> CREATOR = new Creator<LatestMessage>() {
        @Override
        public LatestMessage createFromParcel(Parcel in) {
            Exist.b(Exist.a() ? 1 : 0);
            return new LatestMessage(in);
        }

        @Override
        public LatestMessage[] newArray(int size) {
            Exist.b(Exist.a() ? 1 : 0);
            return new LatestMessage[size];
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
        dest.writeString(content);
        dest.writeLong(createTimestamp);
        dest.writeString(tradeId);
        dest.writeLong(feedbackId);
        dest.writeByte((byte) (isSentByMe ? 1 : 0));
    }
}
