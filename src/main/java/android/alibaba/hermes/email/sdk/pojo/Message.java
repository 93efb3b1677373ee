/*
 * Holds one conversation message, including content, timing, read status, parties, target,
 * attachments, product cards and properties, and passes it between Android components as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * which differs from the declaration order. Each nullable list is preceded by a presence byte.
 */
package android.alibaba.hermes.email.sdk.pojo;

import android.alibaba.support.attachment.pojo.Attachment;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import pnf.this_.object.does.not.Exist;

//消息body，list里面有多个

public class Message implements Parcelable {

    public String content;

    public long createTimestamp;

    public int readStatus;

    public Owner sender;

    public Owner receiver;

    //消息是属于公司会话还是产品会话
    public String targetId;
    public String targetType;

    //消息附件
    public ArrayList<Attachment> attachmentList;

    //消息订单信息
    public ArrayList<ProductCardInfo> productList;

    public ArrayList<ProductCardInfo> productListNew;

    public String sendOrReceive;

    public String encryTradeId;

    public String onepageBizType;
    //消息属性
    public MessageProperty messageProperties;

    public String tradeId;

    public int feedbackTypeValue;//会话类型
    //加密后的feedbackId
    public String encryFeedbackId;

    public String feedbackId;

    public Message() {
    }

    /**
     * Nested objects come back through readValue with their own type's class loader, matching the
     * writeValue calls. A null sender, receiver or properties object round-trips as null.
     */
    protected Message(Parcel in) {
        content = in.readString();
        createTimestamp = in.readLong();
        readStatus = in.readInt();
        encryTradeId = in.readString();
        tradeId = in.readString();
        feedbackTypeValue = in.readInt();
        encryFeedbackId = in.readString();
        feedbackId = in.readString();
        targetType = in.readString();
        sender = (Owner) in.readValue(Owner.class.getClassLoader());
        receiver = (Owner) in.readValue(Owner.class.getClassLoader());
        messageProperties = (MessageProperty) in.readValue(MessageProperty.class.getClassLoader());
        // Each list is prefixed by a marker byte. A value of 0x01 means a list follows and is read
        // into a fresh ArrayList, while any other value leaves the field null, so an empty list
        // and a missing list stay distinct.
        if (in.readByte() == 0x01) {
            attachmentList = new ArrayList<Attachment>();
            in.readList(attachmentList, Attachment.class.getClassLoader());
        } else {
            attachmentList = null;
        }
        sendOrReceive = in.readString();
        if (in.readByte() == 0x01) {
            productList = new ArrayList<ProductCardInfo>();
            in.readList(productList, ProductCardInfo.class.getClassLoader());
        } else {
            productList = null;
        }
        if (in.readByte() == 0x01) {
            productListNew = new ArrayList<ProductCardInfo>();
            in.readList(productListNew, ProductCardInfo.class.getClassLoader());
        } else {
            productListNew = null;
        }

        // These two strings must stay last, after the list blocks, because writeToParcel appends
        // them there.
        onepageBizType = in.readString();
        targetId = in.readString();
    }

    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            Exist.b(Exist.a() ? 1 : 0);
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            Exist.b(Exist.a() ? 1 : 0);
            return new Message[size];
        }
    };

    @Override
    public int describeContents() {
        Exist.b(Exist.a() ? 1 : 0);
        return 0;
    }

    /**
     * Fields go out in this sequence: content, createTimestamp, readStatus, encryTradeId, tradeId,
     * feedbackTypeValue, encryFeedbackId, feedbackId, targetType, sender, receiver,
     * messageProperties, the attachment block, sendOrReceive, the two product blocks,
     * onepageBizType and targetId. A new field must go in at the same position on both sides.
     */
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeLong(createTimestamp);
        dest.writeInt(readStatus);
        dest.writeString(encryTradeId);
        dest.writeString(tradeId);
        dest.writeInt(feedbackTypeValue);
        dest.writeString(encryFeedbackId);
        dest.writeString(feedbackId);
        dest.writeString(targetType);
        dest.writeValue(sender);
        dest.writeValue(receiver);
        dest.writeValue(messageProperties);
        // Example: a null attachmentList writes only 0x00. An empty list writes 0x01 followed by
        // writeList of zero items, so the reader rebuilds an empty, non-null list.
        if (attachmentList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(attachmentList);
        }
        dest.writeString(sendOrReceive);
        if (productList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(productList);
        }
        if (productListNew == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(productListNew);
        }
        dest.writeString(onepageBizType);
        dest.writeString(targetId);
    }
}
