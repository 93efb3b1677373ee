/*
 * Holds one captured media item: remote URLs, local file and first-frame paths, location, capture
 * time, upload progress and encryption metadata, plus how it is compared, printed and parcelled.
 * Subclasses supply the forge, description and necessity flags and the name and id reached through
 * ILongID and IStringName. Several of these abstract accessors are used by toString, equals,
 * hashCode and the parcel code. The parcel layout starts with a one-byte marker saying whether the
 * object is a MediaFileCaptureWrapper. The protected Parcel constructor does not read that byte,
 * so it must be consumed before that constructor runs.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar0;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Abstract, so every instance is some subclass; fields are public and also exposed through getters
 * and setters, so writes through either path affect equality and parcelling alike.
 */
@JsonIgnoreProperties
public abstract class AMediaFile implements ILongID, IStringName, Parcelable {
    public static final String TYPE_PIC = "pic";
    public static final String TYPE_VIDEO = "video";
    public String gps;
    public String demoURL;
    public String mediaType;
    public String mediaURL;
    public String firstFrame;
    public String address;
    public String filePath;
    public String firstFramePath;
    /**
     * Compared in equals and hashCode and written to the Parcel after the other fields.
     */
    public int type;
    /**
     * Included in equality, hashing and the parcel; hashCode folds its high and low 32 bits
     * together.
     */
    public long timestamp;
    /**
     * Part of equals and hashCode, so updating progress changes the object's equality and hash; an
     * instance stored in a hash-based collection must not have it changed while stored.
     */
    public int progress;
    public int length;
    /**
     * Both flags start false and are parcelled as single bytes, 1 for true and 0 for false.
     */
    public boolean isCompressed = false;
    public boolean isAdded = false;
    /**
     * The four encryption strings take part in equals, hashCode and the parcel but are left out of
     * toString.
     */
    public String encryptType;
    public String encryptCode;
    public String firstFrameEncryptType;
    public String firstFrameEncryptCode;

    /**
     * writeToParcel reads these flag values and the Parcel constructor writes them back through
     * the setters, so an implementation must store exactly what the setters receive for a round
     * trip to hold.
     */
    public abstract boolean isIsForge();

    public abstract void setIsForge(boolean isForge);

    /**
     * Description and necessity are parcelled but excluded from equals, hashCode and toString.
     */
    public abstract String getDesc();

    public abstract void setDesc(String desc);

    public abstract boolean isNecessary();

    public abstract void setNecessary(boolean isNecessary);

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public String getDemoURL() {
        return demoURL;
    }

    public void setDemoURL(String demoURL) {
        this.demoURL = demoURL;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaURL() {
        return mediaURL;
    }

    public void setMediaURL(String mediaURL) {
        this.mediaURL = mediaURL;
    }

    public String getFirstFrame() {
        return firstFrame;
    }

    public void setFirstFrame(String firstFrame) {
        this.firstFrame = firstFrame;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(String bpKey) {
        this.encryptType = bpKey;
    }

    public String getEncryptCode() {
        return encryptCode;
    }

    public void setEncryptCode(String encryptString) {
        this.encryptCode = encryptString;
    }

    public String getFirstFramePath() {
        return firstFramePath;
    }

    public void setFirstFramePath(String firstFramePath) {
        this.firstFramePath = firstFramePath;
    }

    public String getFirstFrameEncryptType() {
        return firstFrameEncryptType;
    }

    public void setFirstFrameEncryptType(String firstFrameBpKey) {
        this.firstFrameEncryptType = firstFrameBpKey;
    }

    public String getFirstFrameEncryptCode() {
        return firstFrameEncryptCode;
    }

    public void setFirstFrameEncryptCode(String firstFrameEncryptString) {
        this.firstFrameEncryptCode = firstFrameEncryptString;
    }

    public long getTimestamp() {
        dex2jar0.setState(dex2jar0.isActive() ? 1 : 0);
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public boolean isCompressed() {
        return isCompressed;
    }

    public void setCompressed(boolean compressed) {
        isCompressed = compressed;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }



    /**
     * The label is always "AMediaFile{" whatever the subclass; type, the encryption fields, desc,
     * necessary, name and id are omitted, while the forge flag is read from the subclass.
     */
    @Override
    public String toString() {
        dex2jar0.setState(dex2jar0.isActive() ? 1 : 0);
        return "AMediaFile{" +
                "gps='" + gps + '\'' +
                ", demoURL='" + demoURL + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", mediaURL='" + mediaURL + '\'' +
                ", firstFrame='" + firstFrame + '\'' +
                ", address='" + address + '\'' +
                ", filePath='" + filePath + '\'' +
                ", firstFramePath='" + firstFramePath + '\'' +
                ", timestamp=" + timestamp +
                ", progress=" + progress +
                ", length=" + length +
                ", isCompressed=" + isCompressed +
                ", isAdded=" + isAdded +
                ", isIsForge=" + isIsForge() +
                '}';
    }

    /**
     * Leaves every string null, every number zero and both flags false.
     */
    public AMediaFile() {
    }

    /**
     * Returns 0 because writeToParcel writes no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar0.setState(dex2jar0.isActive() ? 1 : 0);
        // Marker byte, 1 for a MediaFileCaptureWrapper and 0 otherwise; it precedes all fields and
        // the Parcel constructor does not read it back.
        dest.writeByte((byte) (this instanceof MediaFileCaptureWrapper ? 1 : 0));
        // Fields follow in a fixed order that the Parcel constructor mirrors read for read; adding
        // or reordering a field needs the same change in both places, or every later value is read
        // misaligned.
        dest.writeString(this.gps);
        dest.writeString(this.demoURL);
        dest.writeString(this.mediaType);
        dest.writeString(this.mediaURL);
        dest.writeString(this.firstFrame);
        dest.writeString(this.address);
        dest.writeString(this.filePath);
        dest.writeString(this.firstFramePath);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.progress);
        dest.writeInt(this.length);
        dest.writeByte((byte) (this.isCompressed ? 1 : 0));
        dest.writeByte((byte) (this.isAdded ? 1 : 0));
        // Forge, desc, necessary, name and id go through accessors, so the subclass decides where
        // those values live.
        dest.writeByte((byte) (this.isIsForge() ? 1 : 0));
        dest.writeString(this.getDesc());
        dest.writeByte((byte) (this.isNecessary() ? 1 : 0));
        dest.writeString(this.getName());
        dest.writeLong(this.getId());
        dest.writeString(this.encryptType);
        dest.writeString(this.encryptCode);
        dest.writeString(this.firstFrameEncryptType);
        dest.writeString(this.firstFrameEncryptCode);
        dest.writeInt(this.type);
    }

    /**
     * Expects the parcel positioned just after the marker byte and reads in writeToParcel's order.
     * The setter calls below run before any subclass field initializers, so an initializer on a
     * subclass backing field would overwrite the parcelled value.
     */
    protected AMediaFile(Parcel in) {
        this.gps = in.readString();
        this.demoURL = in.readString();
        this.mediaType = in.readString();
        this.mediaURL = in.readString();
        this.firstFrame = in.readString();
        this.address = in.readString();
        this.filePath = in.readString();
        this.firstFramePath = in.readString();
        this.timestamp = in.readLong();
        this.progress = in.readInt();
        this.length = in.readInt();
        this.isCompressed = in.readByte() != 0;
        this.isAdded = in.readByte() != 0;
        this.setIsForge(in.readByte() != 0);
        this.setDesc(in.readString());
        this.setNecessary(in.readByte() != 0);
        this.setName(in.readString());
        this.setId(in.readLong());
        this.encryptType = in.readString();
        this.encryptCode = in.readString();
        this.firstFrameEncryptType = in.readString();
        this.firstFrameEncryptCode = in.readString();
        this.type = in.readInt();
    }
    @Override
    public boolean equals(Object o) {
        dex2jar0.setState(dex2jar0.isActive() ? 1 : 0);
        if (this == o) return true;
        // The getClass comparison rejects null and any other runtime class, so two different
        // subclasses never compare equal even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        AMediaFile that = (AMediaFile) o;

        // Primitive fields are checked first; each string field then uses a null-safe check in
        // which two nulls count as equal.
        if (type != that.type) return false;
        if (timestamp != that.timestamp) return false;
        if (progress != that.progress) return false;
        if (length != that.length) return false;
        if (isCompressed != that.isCompressed) return false;
        if (isAdded != that.isAdded) return false;
        if (isIsForge() != that.isIsForge()) return false;
        if (gps != null ? !gps.equals(that.gps) : that.gps != null) return false;
        if (demoURL != null ? !demoURL.equals(that.demoURL) : that.demoURL != null) return false;
        if (mediaType != null ? !mediaType.equals(that.mediaType) : that.mediaType != null)
            return false;
        if (mediaURL != null ? !mediaURL.equals(that.mediaURL) : that.mediaURL != null)
            return false;
        if (firstFrame != null ? !firstFrame.equals(that.firstFrame) : that.firstFrame != null)
            return false;
        if (address != null ? !address.equals(that.address) : that.address != null) return false;
        if (filePath != null ? !filePath.equals(that.filePath) : that.filePath != null)
            return false;
        if (encryptCode != null ? !encryptCode.equals(that.encryptCode) : that.encryptCode != null)
            return false;
        if (encryptType != null ? !encryptType.equals(that.encryptType) : that.encryptType != null)
            return false;
        if (firstFrameEncryptCode != null ? !firstFrameEncryptCode.equals(that.firstFrameEncryptCode) : that.firstFrameEncryptCode != null)
            return false;
        if (firstFrameEncryptType != null ? !firstFrameEncryptType.equals(that.firstFrameEncryptType) : that.firstFrameEncryptType != null)
            return false;
        // firstFramePath is compared last; desc, necessary, name and id never influence equality.
        return firstFramePath != null ? firstFramePath.equals(that.firstFramePath) : that.firstFramePath == null;

    }

    @Override
    public int hashCode() {
        dex2jar0.setState(dex2jar0.isActive() ? 1 : 0);
        // Hashes the same fields equals compares, starting from type and folding each with a
        // multiplier of 31; a null string contributes 0.
        int result = type;
        result = 31 * result + (gps != null ? gps.hashCode() : 0);
        result = 31 * result + (demoURL != null ? demoURL.hashCode() : 0);
        result = 31 * result + (mediaType != null ? mediaType.hashCode() : 0);
        result = 31 * result + (mediaURL != null ? mediaURL.hashCode() : 0);
        result = 31 * result + (firstFrame != null ? firstFrame.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (filePath != null ? filePath.hashCode() : 0);
        result = 31 * result + (firstFramePath != null ? firstFramePath.hashCode() : 0);
        result = 31 * result + (firstFrameEncryptType != null ? firstFrameEncryptType.hashCode() : 0);
        result = 31 * result + (firstFrameEncryptCode != null ? firstFrameEncryptCode.hashCode() : 0);
        result = 31 * result + (encryptType != null ? encryptType.hashCode() : 0);
        result = 31 * result + (encryptCode != null ? encryptCode.hashCode() : 0);
        // Example: timestamp 0x100000002 shifted right 32 gives 1, XOR gives 0x100000003, and the
        // int cast keeps 3.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + progress;
        result = 31 * result + length;
        result = 31 * result + (isCompressed ? 1 : 0);
        result = 31 * result + (isAdded ? 1 : 0);
        result = 31 * result + (isIsForge() ? 1 : 0);
        return result;
    }
}
