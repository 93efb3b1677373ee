/*
 * Extends the attachment model with an image URL, a file name, a save path, and size, height,
 * width and order fields, all kept as strings. These eight strings are parceled after the base
 * fields. toFileServerString flattens the record into a single pipe-separated key:value line, with
 * fileId, fileFlag and isError fixed to constant values.
 */
package android.alibaba.support.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class RfqCommonAttachmentInfo extends AttachFileInfo{
    /**
     * All eight fields are plain strings; numeric-looking ones such as fileSize are never parsed
     * or checked here.
     */
    private String imgUrl;
    private String fileName;
    private String fileSavePath;
    private String fileSize;
    private String fileHeight;
    private String fileWidth;
    private String fileDestOrder;
    private String fileSrcOrder;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
    public String getFileHeight() {
        return fileHeight;
    }

    public void setFileHeight(String fileHeight) {
        this.fileHeight = fileHeight;
    }
    public String getFileWidth() {
        return fileWidth;
    }

    public void setFileWidth(String fileWidth) {
        this.fileWidth = fileWidth;
    }
    public String getFileDestOrder() {
        return fileDestOrder;
    }

    public void setFileDestOrder(String fileDestOrder) {
        this.fileDestOrder = fileDestOrder;
    }
    public String getFileSrcOrder() {
        return fileSrcOrder;
    }

    public void setFileSrcOrder(String fileSrcOrder) {
        this.fileSrcOrder = fileSrcOrder;
    }




    /**
     * Joins key:value pairs with | and leaves no trailing separator. fileURL takes the base path
     * from getPath. Empty or null size, height, width and order fields print as 0, while
     * fileSavePath and fileName print as null when unset. Example: path /a.jpg, name a.jpg, size
     * 120 and the rest unset give
     * fileId:0|fileSavePath:null|fileURL:/a.jpg|fileName:a.jpg|fileSize:120|fileHeight:0|fileWidth:0|fileDestOrder:0|fileSrcOrder:0|fileFlag:add|isError:false.
     */
    public String toFileServerString(){
        StringBuilder sb = new StringBuilder();
        sb.append("fileId:").append("0").append("|")
                .append("fileSavePath:").append(fileSavePath).append("|")
                .append("fileURL:").append(getPath()).append("|")
                .append("fileName:").append(fileName).append("|")
                .append("fileSize:").append(TextUtils.isEmpty(fileSize) ?0:fileSize).append("|")
                .append("fileHeight:").append(TextUtils.isEmpty(fileHeight)?0:fileHeight).append("|")
                .append("fileWidth:").append(TextUtils.isEmpty(fileWidth)?0:fileWidth).append("|")
                .append("fileDestOrder:").append(TextUtils.isEmpty(fileDestOrder)?0:fileDestOrder).append("|")
                .append("fileSrcOrder:").append(TextUtils.isEmpty(fileSrcOrder)?0:fileSrcOrder).append("|")
                .append("fileFlag:").append( "add").append("|")
                .append("isError:").append( "false");
        return sb.toString();
    }

    public static final Parcelable.Creator<RfqCommonAttachmentInfo> CREATOR = new Parcelable.Creator()
    {
        @Override
        public RfqCommonAttachmentInfo createFromParcel(Parcel source)
        {
            // Rebuilds through the Parcel constructor, which reads the base fields before the
            // eight strings.
            return new RfqCommonAttachmentInfo(source);
        }

        @Override
        public RfqCommonAttachmentInfo[] newArray(int size)
        {
            return new RfqCommonAttachmentInfo[size];
        }
    };
    public RfqCommonAttachmentInfo() {

    }
    /**
     * After the base fields, reads eight strings in the order imgUrl, fileName, fileSavePath,
     * fileSize, fileHeight, fileWidth, fileDestOrder, fileSrcOrder. This must match writeToParcel
     * exactly.
     */
    public RfqCommonAttachmentInfo(Parcel source) {
        super(source);
        imgUrl = source.readString();
        fileName = source.readString();
        fileSavePath = source.readString();
        fileSize = source.readString();
        fileHeight = source.readString();
        fileWidth = source.readString();
        fileDestOrder = source.readString();
        fileSrcOrder = source.readString();

    }



    @Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Writes the four base fields first, then the eight strings in the order the Parcel
		// constructor reads them; a new field must take the same position in both methods.
		super.writeToParcel(dest, flags);
		// imgUrl is parceled but is not part of toFileServerString.
		dest.writeString(imgUrl);
        dest.writeString(fileName);
        dest.writeString(fileSavePath);
        dest.writeString(fileSize);
        dest.writeString(fileHeight);
        dest.writeString(fileWidth);
        dest.writeString(fileDestOrder);
        dest.writeString(fileSrcOrder);
	}
}
