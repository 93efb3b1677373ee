/*
 * Represents one inquiry conversation, with its plain and encrypted ids, attachment, read and
 * reply state, unread count, latest message, sender, receiver, process state and charge data, and
 * flattens it into a Parcel. Nested objects go through writeValue and readValue, which accept null
 * and rebuild with the given class loader; sender and receiver are rebuilt through Owner's own
 * CREATOR. Both parceling sides must keep the same sixteen-field order.
 */
package android.alibaba.hermes.email.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import pnf.this_.object.does.not.Exist;

@JsonIgnoreProperties
public class Session implements Parcelable {
	public static final String PROCESS_ORDER = "ORDERING";
	/**
	 * Plain and encrypted ids are held as separate strings; this class never derives one from the
	 * other.
	 */
	public String tradeId;
	public String encryTradeId;
	public boolean hasAttachment;
	public boolean alreadyRead;
	public boolean alreadyReply;
	public String subject;
	/**
	 * Written with writeInt and no range check, so any int, negative included, comes back
	 * unchanged.
	 */
	public int unreadCount;
	public String feedbackId;
	public String encryFeedbackId;
	public LatestMessage latestMessage;
	public Owner sender;
	public Owner receiver;
	public String sessionProcess;
	public Chargement chargement;
	/**
	 * Kept apart from encryFeedbackId and encryTradeId above; each of the four encrypted ids is
	 * parceled on its own.
	 */
	public String mobileEncryFeedbackId;
	public String mobileEncryTradeId;

	@Override
	public int describeContents() {
		Exist.b(Exist.a() ? 1 : 0);
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Exist.b(Exist.a() ? 1 : 0);
		dest.writeString(this.tradeId);
		dest.writeString(this.encryTradeId);
		dest.writeByte((byte) (this.hasAttachment ? 1 : 0));
		dest.writeByte((byte) (this.alreadyRead ? 1 : 0));
		dest.writeByte((byte) (this.alreadyReply ? 1 : 0));
		dest.writeString(this.subject);
		dest.writeInt(this.unreadCount);
		dest.writeString(this.feedbackId);
		dest.writeString(this.encryFeedbackId);
		dest.writeValue(this.latestMessage);
		dest.writeValue(this.sender);
		dest.writeValue(this.receiver);
		dest.writeString(this.sessionProcess);
		dest.writeValue(this.chargement);
		dest.writeString(this.mobileEncryFeedbackId);
		dest.writeString(this.mobileEncryTradeId);
	}

	public Session() {
	}

	protected Session(Parcel in) {
		this.tradeId = in.readString();
		this.encryTradeId = in.readString();
		this.hasAttachment = in.readByte() != 0;
		this.alreadyRead = in.readByte() != 0;
		this.alreadyReply = in.readByte() != 0;
		this.subject = in.readString();
		this.unreadCount = in.readInt();
		this.feedbackId = in.readString();
		this.encryFeedbackId = in.readString();
		// The readValue result is cast to the expected type; if the parcel holds a different type
		// at this position the cast throws ClassCastException.
		this.latestMessage = (LatestMessage) in.readValue(LatestMessage.class.getClassLoader());
		this.sender = (Owner) in.readValue(Owner.class.getClassLoader());
		this.receiver = (Owner) in.readValue(Owner.class.getClassLoader());
		this.sessionProcess = in.readString();
		this.chargement = (Chargement) in.readValue(Chargement.class.getClassLoader());
		this.mobileEncryFeedbackId = in.readString();
		this.mobileEncryTradeId = in.readString();
	}

	public static final Parcelable.Creator<Session> CREATOR = new Parcelable.Creator<Session>() {
		public Session createFromParcel(Parcel source) {
			Exist.b(Exist.a() ? 1 : 0);
			return new Session(source);
		}

		public Session[] newArray(int size) {
			Exist.b(Exist.a() ? 1 : 0);
			return new Session[size];
		}
	};
}
