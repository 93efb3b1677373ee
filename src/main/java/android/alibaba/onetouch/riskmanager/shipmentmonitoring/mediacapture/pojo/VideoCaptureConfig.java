/*
 * Carries the settings and the measured results of one video capture between Android components as
 * a Parcelable. The three limits are fixed when an instance is built. The paths, measured duration
 * and sizes, GPS coordinates, address, extras and the encryption type and code for the video and
 * its first frame can change later through setters. writeToParcel and the Parcel constructor
 * serialise all sixteen fields in one fixed order, and CREATOR rebuilds an instance from that
 * stream.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.pojo;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class VideoCaptureConfig implements Parcelable{

    String outPutPath;
    /**
     * The limits are final, so only the two constructors can assign them; that is why they have
     * getters but no setters, and why the Parcel constructor must read them at the same positions
     * where writeToParcel wrote them.
     */
    final long maxDuration;
    final long maxLength;
    /**
     * Measured values for the recorded video; they stay at zero until setDuration or setLength
     * stores something.
     */
    long duration;
    long length;


    /**
     * Path and measured size of the first-frame image, kept next to its own limit
     * maxFirstFrameLength; the path comes from the public constructor.
     */
    String firstFramePath;
    final long maxFirstFrameLength;
    long firstFrameLength;

    //gps latitude and longitude
    double longitude;
    /**
     * Both coordinates default to 0.0, so a config whose location was never set reports 0,0 rather
     * than an absent value.
     */
    double latitude;

    //gps result
    String address;

    /**
     * Free-form key/value data that travels with the config; it may stay null, and writeBundle and
     * readBundle carry null through as null.
     */
    Bundle extras;

    public String getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(String encryptType) {
        this.encryptType = encryptType;
    }

    /**
     * Encryption type and code for the video file, held as plain strings and passed unchanged
     * through the parcel, like the first-frame pair below.
     */
    String encryptType;

    public String getEncryptCode() {
        return encryptCode;
    }

    public void setEncryptCode(String encryptCode) {
        this.encryptCode = encryptCode;
    }

    String encryptCode;

    public String getFirstFrameEncryptType() {
        return firstFrameEncryptType;
    }

    public void setFirstFrameEncryptType(String firstFrameEncryptType) {
        this.firstFrameEncryptType = firstFrameEncryptType;
    }

    String firstFrameEncryptType;

    public String getFirstFrameEnryptCode() {
        return firstFrameEnryptCode;
    }

    public void setFirstFrameEnryptCode(String firstFrameEnryptCode) {
        this.firstFrameEnryptCode = firstFrameEnryptCode;
    }

    String firstFrameEnryptCode;

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public long getDuration() {
        return duration;
    }
    public void setDuration(long duration) {
        this.duration = duration;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getOutPutPath() {
        return outPutPath;
    }
    public void setOutPutPath(String outPutPath) {
        this.outPutPath = outPutPath;
    }
    public long getMaxDuration() {
        return maxDuration;
    }
    public long getMaxLength() {
        return maxLength;
    }
    public long getLength() {
        return length;
    }
    public void setLength(long length) {
        this.length = length;
    }
    public String getFirstFramePath() {
        return firstFramePath;
    }
    public void setFirstFramePath(String firstFramePath) {
        this.firstFramePath = firstFramePath;
    }
    public long getMaxFirstFrameLength() {
        return maxFirstFrameLength;
    }
    public long getFirstFrameLength() {
        return firstFrameLength;
    }
    public void setFirstFrameLength(long firstFrameLength) {
        this.firstFrameLength = firstFrameLength;
    }


    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }


    /**
     * Starts a new capture: it sets the three limits and both output paths and leaves every other
     * field at its default, so the measured values are zero, GPS is 0.0, and the strings and
     * extras are null.
     */
    public VideoCaptureConfig(long maxDuration, long maxLength, long maxFirstFrameLength,
                              String outPutPath, String firstFramePath) {

        this.maxDuration = maxDuration;
        this.maxLength = maxLength;
        this.maxFirstFrameLength = maxFirstFrameLength;
        this.outPutPath = outPutPath;
        this.firstFramePath = firstFramePath;

    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor needing special parcel
        // handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the wire format. The Parcel constructor reads the same sixteen
        // values in exactly this order, so adding, removing or moving a field in one method
        // without the other shifts every later value into the wrong field.
        dest.writeString(this.outPutPath);
        dest.writeLong(this.maxDuration);
        dest.writeLong(this.maxLength);
        dest.writeLong(this.duration);
        dest.writeLong(this.length);
        dest.writeString(this.firstFramePath);
        dest.writeLong(this.maxFirstFrameLength);
        dest.writeLong(this.firstFrameLength);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeString(this.address);
        dest.writeBundle(this.extras);
        dest.writeString(this.encryptType);
        dest.writeString(this.encryptCode);
        dest.writeString(this.firstFrameEncryptType);
        dest.writeString(this.firstFrameEnryptCode);
    }

    /**
     * Used only through CREATOR. Being a constructor, it is the only place besides the public one
     * where the final limits can be assigned.
     */
    protected VideoCaptureConfig(Parcel in) {
        this.outPutPath = in.readString();
        this.maxDuration = in.readLong();
        this.maxLength = in.readLong();
        this.duration = in.readLong();
        this.length = in.readLong();
        this.firstFramePath = in.readString();
        this.maxFirstFrameLength = in.readLong();
        this.firstFrameLength = in.readLong();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.address = in.readString();
        this.extras = in.readBundle();
        this.encryptType = in.readString();
        this.encryptCode = in.readString();
        this.firstFrameEncryptType = in.readString();
        this.firstFrameEnryptCode = in.readString();
    }

    /**
     * Android needs this static CREATOR to rebuild the class from a Parcel; newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<VideoCaptureConfig> CREATOR = new Creator<VideoCaptureConfig>() {
        @Override
        public VideoCaptureConfig createFromParcel(Parcel source) {
            return new VideoCaptureConfig(source);
        }

        @Override
        public VideoCaptureConfig[] newArray(int size) {
            return new VideoCaptureConfig[size];
        }
    };


    @Override
    public String toString() {
        // Renders all sixteen fields, including both encryption codes and the extras, as a single
        // string.
        return "VideoCaptureConfig{" +
                "outPutPath='" + outPutPath + '\'' +
                ", maxDuration=" + maxDuration +
                ", maxLength=" + maxLength +
                ", duration=" + duration +
                ", length=" + length +
                ", firstFramePath='" + firstFramePath + '\'' +
                ", maxFirstFrameLength=" + maxFirstFrameLength +
                ", firstFrameLength=" + firstFrameLength +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", address='" + address + '\'' +
                ", extras=" + extras +
                ", encryptType='" + encryptType + '\'' +
                ", encryptCode='" + encryptCode + '\'' +
                ", firstFrameEncryptType='" + firstFrameEncryptType + '\'' +
                ", firstFrameEnryptCode='" + firstFrameEnryptCode + '\'' +
                '}';
    }
}
