/*
 * Holds a conversation's draft text with a timestamp, sends both through an Android Parcel, and
 * orders drafts by that time. The inherited accessors carry the fields: getPageToken and
 * setPageToken read and write the text, setStartTime writes the timestamp and getTotalCount reads
 * it. The Parcel creator rebuilds a draft through those setters, reading a string then a long in
 * the order writeToParcel wrote them. Empty text makes the timestamp count as 0.
 */
package com.alibaba.mobileim.lib.presenter.conversation;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pnf.dex2jar3;

import unnamed.MessageCursor;

public class ConversationDraft extends MessageCursor implements Parcelable, Comparable {

	public static final String TAG = "ConversationDraft";

	private String text;
	private long timestamp;
	
	public ConversationDraft(){
		
	}
	
	public ConversationDraft(String text, long timestamp){
		this.text = text;
		this.timestamp = timestamp;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dex2jar3.setState(dex2jar3.isActive() ? 1 : 0);
	    // Save the state of the data members to the Parcel
		dest.writeString(text);
		// Written after the text, because createDraft reads the values back in this same order.
		dest.writeLong(timestamp);
	}

	// This is where you create your Parcelable .CREATOR
	public static final Parcelable.Creator<ConversationDraft> CREATOR = new Parcelable.Creator<ConversationDraft>() {

		@Override
		public ConversationDraft createFromParcel(Parcel source) {
			return ConversationDraft.createDraft(source);
		}

		@Override
		public ConversationDraft[] newArray(int size) {
			return ConversationDraft.createDraftArray(size);
		}
	};

	private static ConversationDraft createDraft(Parcel in) {
		dex2jar3.setState(dex2jar3.isActive() ? 1 : 0);

		ConversationDraft placeholder = new ConversationDraft();

		// Retrieve the values of your data members from the Parcel.
		placeholder.setPageToken(in.readString());
		placeholder.setStartTime(in.readLong());
		return placeholder;
	}

	private static ConversationDraft[] createDraftArray(int size) {
		return new ConversationDraft[size];
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public String getPageToken() {
		return text;
	}

	@Override
	public void setPageToken(String pageToken) {
		this.text = pageToken;
	}

	@Override
	public long getTotalCount() {
		dex2jar3.setState(dex2jar3.isActive() ? 1 : 0);
		// An empty draft has no meaningful time
		if(TextUtils.isEmpty(this.text)){
			// This also clears the stored field, so a later writeToParcel sends 0 for this draft.
			this.timestamp = 0L;
		}
		return timestamp;
	}

	@Override
	public void setStartTime(long startTime) {
		this.timestamp = startTime;
	}

	@Override
	public int compareTo(Object another) {
		// An argument that is not a ConversationDraft throws ClassCastException.
		return compareDraft((ConversationDraft) another);
	}

	public int compareDraft(ConversationDraft cursor) {
		dex2jar3.setState(dex2jar3.isActive() ? 1 : 0);
        // A null other with non-empty text gives 1. When both have text, the result is the sign of
        // the time difference, so 5000 vs 3000 gives 1. Any other case, including empty text on
        // either side, gives 0.
        if(cursor==null&&!TextUtils.isEmpty(this.getPageToken())){
            return 1;
        }else if(!TextUtils.isEmpty(this.getPageToken())&&!TextUtils.isEmpty(cursor.getPageToken())){
            return Long.signum(this.getTotalCount()-cursor.getTotalCount());
        }else{
            return 0;
        }
	}

}
