/*
 * Groups the sessions under one inquiry subject with a message id and a subject flag, and parcels
 * them, carrying the session list as an optional value.
 */
package android.alibaba.hermes.email.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import pnf.this_.object.does.not.Exist;

@JsonIgnoreProperties
public class SubjectInquiry implements Parcelable {
	public String subject;
	public ArrayList<Session> sessionList;
	public long messageId;
	public boolean hasSubject;

	@Override
	public int describeContents() {
		Exist.b(Exist.a() ? 1 : 0);
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Exist.b(Exist.a() ? 1 : 0);
		dest.writeString(this.subject);
		// A marker byte lets a null list survive the round trip: 0 means no list follows, 1 means
		// one does. For example, a null list writes subject, 0, messageId, hasSubject, and the
		// reader sees 0 and leaves sessionList null instead of trying to read a list.
		if (this.sessionList == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeList(this.sessionList);
		}
		dest.writeLong(this.messageId);
		dest.writeByte((byte) (this.hasSubject ? 1 : 0));
	}

	public SubjectInquiry() {
	}

	protected SubjectInquiry(Parcel in) {
		this.subject = in.readString();
		if (in.readByte() == 1) {
			this.sessionList = new ArrayList();
			// readList fills the fresh list, using Session's class loader to find the type of each
			// item.
			in.readList(this.sessionList, Session.class.getClassLoader());
		} else {
			this.sessionList = null;
		}

		this.messageId = in.readLong();
		this.hasSubject = in.readByte() != 0;
	}

	public static final Parcelable.Creator<SubjectInquiry> CREATOR = new Parcelable.Creator<SubjectInquiry>() {
		public SubjectInquiry createFromParcel(Parcel source) {
			return new SubjectInquiry(source);
		}

		public SubjectInquiry[] newArray(int size) {
			Exist.b(Exist.a() ? 1 : 0);
			return new SubjectInquiry[size];
		}
	};
}
