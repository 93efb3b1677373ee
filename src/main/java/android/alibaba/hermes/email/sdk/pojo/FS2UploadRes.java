/*
 * Holds the fields returned for an uploaded file (hash, dimensions, code, storage path, URL, size,
 * name) and moves them between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel share one fixed field order. toFileServerString flattens the record into a
 * pipe-delimited key:value line.
 */
package android.alibaba.hermes.email.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import pnf.this_.object.does.not.Exist;

public class FS2UploadRes implements Parcelable {

    private String hash;

    /**
     * Height, width and size are stored as strings, and nothing here parses them as numbers.
     */
    private String height;

    private String width;

    private String code;

    private String fs_url;

    private String url;

    private String size;

    //文件名称
    private String fileName;

    public FS2UploadRes() {

    }

    /**
     * Reads the eight strings in the exact order writeToParcel writes them: hash, height, width,
     * code, fs_url, url, size, fileName. Reordering either side alone shifts every later field.
     */
    public FS2UploadRes(Parcel in) {
        hash = in.readString();
        height = in.readString();
        width = in.readString();
        code = in.readString();
        fs_url = in.readString();
        url = in.readString();
        size = in.readString();
        fileName = in.readString();
    }

    public static final Creator<FS2UploadRes> CREATOR = new Creator<FS2UploadRes>() {
        @Override
        public FS2UploadRes createFromParcel(Parcel in) {
            Exist.b(Exist.a() ? 1 : 0);
            return new FS2UploadRes(in);
        }

        @Override
        public FS2UploadRes[] newArray(int size) {
            Exist.b(Exist.a() ? 1 : 0);
            return new FS2UploadRes[size];
        }
    };

    public String getHash() {
        Exist.b(Exist.a() ? 1 : 0);
        return hash;
    }

    public void setHash(String hash) {
        Exist.b(Exist.a() ? 1 : 0);
        this.hash = hash;
    }

    public String getHeight() {
        Exist.b(Exist.a() ? 1 : 0);
        return height;
    }

    public void setHeight(String height) {
        Exist.b(Exist.a() ? 1 : 0);
        this.height = height;
    }

    public String getWidth() {
        Exist.b(Exist.a() ? 1 : 0);
        return width;
    }

    public void setWidth(String width) {
        Exist.b(Exist.a() ? 1 : 0);
        this.width = width;
    }

    public String getCode() {
        Exist.b(Exist.a() ? 1 : 0);
        return code;
    }

    public void setCode(String code) {
        Exist.b(Exist.a() ? 1 : 0);
        this.code = code;
    }

    public String getFs_url() {
        Exist.b(Exist.a() ? 1 : 0);
        return fs_url;
    }

    public void setFs_url(String fs_url) {
        Exist.b(Exist.a() ? 1 : 0);
        this.fs_url = fs_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        Exist.b(Exist.a() ? 1 : 0);
        this.url = url;
    }

    public String getSize() {
        Exist.b(Exist.a() ? 1 : 0);
        return size;
    }

    public void setSize(String size) {
        Exist.b(Exist.a() ? 1 : 0);
        this.size = size;
    }

    public String getFileName() {
        Exist.b(Exist.a() ? 1 : 0);
        return fileName;
    }

    public void setFileName(String fileName) {
        Exist.b(Exist.a() ? 1 : 0);
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        Exist.b(Exist.a() ? 1 : 0);
        // The text lists every field except fileName.
        return "FS2UploadRes [hash=" + hash + ", height=" + height + ", width=" + width + ", code=" + code + ", fs_url=" + fs_url + ", url=" + url + ", size=" + size + "]";
    }

    /**
     * The argument is only a fallback name, used when the fileName field is null or empty.
     * Example: fs_url "p", url "u", empty fileName, argument "a.png" and size "12" give
     * fileId:0|fileSavePath:p|fileURL:u|fileName:a.png|fileSize:12, followed by the fixed tail.
     */
    public String toFileServerString(String fileName) {
        Exist.b(Exist.a() ? 1 : 0);
        StringBuilder sf = new StringBuilder();
        // The id is always written as 0 and is not taken from any field.
        sf.append("fileId:").append(0).append("|");
        // StringBuilder appends a null field as the text null.
        sf.append("fileSavePath:").append(fs_url).append("|");
        sf.append("fileURL:").append(url).append("|");
        // TextUtils.isEmpty treats null and the empty string alike, so the stored name wins only
        // when it has at least one character.
        if(!TextUtils.isEmpty(this.fileName)){
            sf.append("fileName:").append(this.fileName).append("|");
        }else{
            sf.append("fileName:").append(fileName).append("|");
        }

        sf.append("fileSize:").append(size);
        // Height and width are written as 0 here regardless of the height and width fields, and
        // every remaining key carries a constant value.
        sf.append("|fileHeight:0|fileWidth:0|fileDestOrder:1|fileSrcOrder:0|fileFlag:add|isError:false");
        return sf.toString();
    }

    @Override
    public int describeContents() {
        Exist.b(Exist.a() ? 1 : 0);
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Exist.b(Exist.a() ? 1 : 0);
        dest.writeString(hash);
        dest.writeString(height);
        dest.writeString(width);
        dest.writeString(code);
        dest.writeString(fs_url);
        dest.writeString(url);
        dest.writeString(size);
        dest.writeString(fileName);
    }
}
