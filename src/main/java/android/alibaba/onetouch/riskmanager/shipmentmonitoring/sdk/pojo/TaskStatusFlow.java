/*
 * Holds one entry of a task's status history: a description, a timestamp and an event code. It can
 * be passed between Android components as a Parcelable, and it can also go through Java
 * serialization or Jackson mapping. eventCode is private and reached only through its getter and
 * setter, while the other two fields are also public.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class TaskStatusFlow implements Parcelable, Serializable {
        public String eventDesc; //事件描述
        /**
         * Stays 0 when the no-argument constructor is used.
         */
        public long   eventTimeStamp = 0; //时间戳事件
        private String eventCode; //事件类型

        public TaskStatusFlow() {

        }

        /**
         * Leaves eventCode null; set it afterwards with setEventCode.
         */
        public TaskStatusFlow( String eventDesc, long eventTimeStamp) {
                this.eventDesc = eventDesc;
                this.eventTimeStamp = eventTimeStamp;
        }

        public long getEventTimeStamp() {
                return eventTimeStamp;
        }

        public void setEventTimeStamp(long eventTimeStamp) {
                this.eventTimeStamp = eventTimeStamp;
        }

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

        @Override
        public int describeContents() {
                return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(eventDesc);
                dest.writeLong(eventTimeStamp);
                dest.writeString(eventCode);
        }

        protected TaskStatusFlow(Parcel in) {
                eventDesc = in.readString();
                eventTimeStamp = in.readLong();
                eventCode = in.readString();
        }

        /**
         * Android finds this static field by name when it rebuilds instances from a parcel.
         */
        public static final Creator<TaskStatusFlow> CREATOR = new Creator<TaskStatusFlow>() {
                @Override
                public TaskStatusFlow createFromParcel(Parcel in) {
                        return new TaskStatusFlow(in);
                }

                @Override
                public TaskStatusFlow[] newArray(int size) {
                        return new TaskStatusFlow[size];
                }
        };
}
