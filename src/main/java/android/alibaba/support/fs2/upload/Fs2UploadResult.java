/*
 * A Parcelable holder for the result of an upload: a result code, two URL fields, size, image
 * dimensions, a hash and the file name. writeToParcel and the private Parcel constructor move
 * these fields across process or component boundaries.
 */
package android.alibaba.support.fs2.upload;

import android.os.Parcel;
import android.os.Parcelable;

public class Fs2UploadResult implements Parcelable {
	private int code;
	private String url;
	private String fs_url;
	private long size;
	private int height;
	private int width;
	private String hash;
    private String fileName;

    /**
     * The CODE_ constants give the values stored in code; zero means success and the others name
     * error kinds.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_IO_ERROR = 1;
    public static final int CODE_FORMAT_ERROR = 2;
    public static final int CODE_FILE_SIZE_ERROR = 3;
    public static final int CODE_FILE_TYPE_ERROR = 4;

    public Fs2UploadResult() {

    }

    /**
     * The fields must be read in exactly the order writeToParcel writes them; any change in one
     * place must be mirrored in the other.
     */
    private Fs2UploadResult(Parcel p) {
        code = p.readInt();
        url = p.readString();
        fs_url = p.readString();
        size = p.readLong();
        height = p.readInt();
        width = p.readInt();
        hash = p.readString();
        fileName = p.readString();
    }

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFs_url() {
		return fs_url;
	}

	public void setFs_url(String fs_url) {
		this.fs_url = fs_url;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

    @Override
    public int describeContents() {
        // Returns zero because the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(code);
        p.writeString(url);
        p.writeString(fs_url);
        p.writeLong(size);
        p.writeInt(height);
        p.writeInt(width);
        p.writeString(hash);
        p.writeString(fileName);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances and arrays from
     * a Parcel.
     */
    public static final Creator<Fs2UploadResult> CREATOR = new Creator<Fs2UploadResult>() {

        @Override
        public Fs2UploadResult createFromParcel(Parcel p) {
            return new Fs2UploadResult(p);
        }

        @Override
        public Fs2UploadResult[] newArray(int size) {
            return new Fs2UploadResult[size];
        }
    };

}
