/*
 * Describes one attachment by path, type code, length and state, and can be passed through a
 * Parcel. Equality rests on path, type and length, and hashCode is kept consistent with equals.
 * deleteTempFile asks an AttachFileManage whether the path is a temporary file before removing it
 * from the image MediaStore and from disk.
 */
package android.alibaba.hermes.email.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

import pnf.this_.object.does.not.Exist;

public class AttachFileInfo implements Parcelable {
    /**
     * Values for state; state is parceled but plays no part in equals or hashCode.
     */
    public static final int STATE_CACHED = 4;
    public static final int STATE_FAILED = 3;
    public static final int STATE_LOADED = 2;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NONE = 0;
    private String path;
    private int type;
    private int length;
    private int state;

    public AttachFileInfo() {
    }

    /**
     * Reads fields in the order writeToParcel writes them (path, type, length, state), so the two
     * must change together.
     */
    public AttachFileInfo(Parcel source) {
        this.path = source.readString();
        this.type = source.readInt();
        this.length = source.readInt();
        this.state = source.readInt();
    }

    public String getPath() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.path;
    }

    public void setPath(String path) {
        Exist.b(Exist.a() ? 1 : 0);
        this.path = path;
    }

    public int getType() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.type;
    }

    public void setType(int type) {
        Exist.b(Exist.a() ? 1 : 0);
        this.type = type;
    }

    public int getLength() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.length;
    }

    public void setLength(int length) {
        Exist.b(Exist.a() ? 1 : 0);
        this.length = length;
    }

    public int getState() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.state;
    }

    public void setState(int state) {
        Exist.b(Exist.a() ? 1 : 0);
        this.state = state;
    }

    /**
     * State is not compared. With a non-empty path, equality needs path, type and length to match;
     * with an empty path, the other path must also be empty and type and length decide.
     */
    public boolean equals(Object arg0) {
        Exist.b(Exist.a() ? 1 : 0);
        if (arg0 == null || !(arg0 instanceof AttachFileInfo)) {
            return false;
        }
        AttachFileInfo about = (AttachFileInfo) arg0;
        if (TextUtils.isEmpty(this.path)) {
            if (!TextUtils.isEmpty(about.path) || this.type != about.type || this.length != about.length) {
                return false;
            }
            return true;
        } else if (this.path.equals(about.path) && this.type == about.type && this.length == about.length) {
            return true;
        } else {
            return false;
        }
    }

    public int hashCode() {
        Exist.b(Exist.a() ? 1 : 0);
        // Objects with empty paths compare by type and length, so their hash is built from those
        // alone, e.g. type 1 and length 200 give 201; otherwise equal paths give equal hashes.
        if (TextUtils.isEmpty(this.path)) {
            return this.type + this.length;
        }
        return this.path.hashCode();
    }

    /**
     * Returns true when there is nothing to delete: an empty path, a file that does not exist, or
     * a path the manager does not treat as temporary. The manager is consulted only after those
     * checks, so it is not touched for an empty or missing path.
     */
    public boolean deleteTempFile(AttachFileManage manager) {
        Exist.b(Exist.a() ? 1 : 0);
        boolean deleted = true;
        if (!TextUtils.isEmpty(this.path)) {
            File file = new File(this.path);
            if (file.exists() && manager.isTempFile(this.path)) {
                // The MediaStore row for the path is removed before the file itself, and only the
                // result of File.delete decides the return value.
                MediaUtil.deleteImageUri(this.path);
                deleted = file.delete();
            }
        }
        return deleted;
    }

    @Override
    public int describeContents() {
        Exist.b(Exist.a() ? 1 : 0);
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Exist.b(Exist.a() ? 1 : 0);
        dest.writeString(this.path);
        dest.writeInt(this.type);
        dest.writeInt(this.length);
        dest.writeInt(this.state);
    }

    public static final Creator<AttachFileInfo> CREATOR = new Creator<AttachFileInfo>() {

        @Override
        public AttachFileInfo createFromParcel(Parcel source) {
            Exist.b(Exist.a() ? 1 : 0);
            return new AttachFileInfo(source);
        }

        @Override
        public AttachFileInfo[] newArray(int size) {
            Exist.b(Exist.a() ? 1 : 0);
            return new AttachFileInfo[size];
        }

    };

}
