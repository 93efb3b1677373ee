/*
 * Represents one event in a flow's status timeline, with its description, code, name and a numeric
 * timestamp. Jackson fills it from the server reply, and it is parcelled as an element of
 * FlowDetail's event list. The getters and setters only read and write the public fields, so
 * either access path sees the same values.
 */
package android.alibaba.onetouch.biz.flow.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class StatusFlowBean implements Parcelable {

    public String eventDesc;
    public String eventCode;
    public String eventName;
    /**
     * Kept as a raw long; this class fixes no unit, whereas FlowStatusDisplayItem keeps time and
     * date as separate strings for display.
     */
    public long eventTimeStamp;

    public String getEventDesc() {
        return eventDesc;
    }

    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public long getEventTimeStamp() {
        return eventTimeStamp;
    }

    public void setEventTimeStamp(long eventTimeStamp) {
        this.eventTimeStamp = eventTimeStamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The three strings go first in the order description, code, name, then the timestamp,
     * matching the Parcel constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.eventDesc);
        dest.writeString(this.eventCode);
        dest.writeString(this.eventName);
        dest.writeLong(this.eventTimeStamp);
    }

    public StatusFlowBean() {
    }

    /**
     * Reordering a read here without changing writeToParcel would shift every later value, so the
     * timestamp would be taken from string data.
     */
    protected StatusFlowBean(Parcel in) {
        this.eventDesc = in.readString();
        this.eventCode = in.readString();
        this.eventName = in.readString();
        this.eventTimeStamp = in.readLong();
    }

    /**
     * Used by FlowDetail's Parcel constructor to rebuild its event list.
     */
    public static final Parcelable.Creator<StatusFlowBean> CREATOR = new Parcelable.Creator<StatusFlowBean>() {
        @Override
        public StatusFlowBean createFromParcel(Parcel source) {
            return new StatusFlowBean(source);
        }

        @Override
        public StatusFlowBean[] newArray(int size) {
            return new StatusFlowBean[size];
        }
    };
}
