/*
 * Collects attachments in four lists by type code and owns a temp directory where new image, video
 * and audio files get unique names. createAttachmentPath returns a path in that directory without
 * creating the file. addAttachment then accepts an AttachFileInfo only if its path exists locally
 * or FileUtil sees a network image, subject to per-type caps. Removal methods ask each
 * AttachFileInfo to delete its own temp file through deleteTempFile(this, context), passing this
 * manager so isTempFile can be consulted. The lists and baseDir travel through a Parcel, while the
 * Context is re-fetched on restore.
 */
package android.alibaba.support.attachment.manager;

import android.alibaba.support.ApplicationAliSourcingSupport;
import android.alibaba.support.R;
import android.alibaba.support.attachment.pojo.AttachFileInfo;
import android.alibaba.support.attachment.pojo.RfqAttachmentInfo;
import android.alibaba.support.util.FileUtil;
import android.content.Context;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
*RFQ专用附件管理,但不一定是RFQ模块专用
*
*/
public class RfqAttachFileManage implements AttachFileManage,Parcelable{

    /**
     * Suffixes chosen by createAttachmentPath; only these three types can get a generated path.
     */
    private static final String RFQ_ATTACHMENT_IMAGE_SURFFIX = ".jpg";
    private static final String RFQ_ATTACHMENT_VIDEO_SURFFIX = ".mp4";
    private static final String RFQ_ATTACHMENT_AUDIO_SURFFIX = ".amr";
    /**
     * Created lazily as a UUID generator on the first createAttachmentPath call and not parceled,
     * so a restored manager makes a new one.
     */
    private FileNameGenerator fileNameGenerator;
    /**
     * Live lists per type, returned directly by getAttachments and written to the parcel in this
     * order.
     */
    private List<AttachFileInfo> imagePaths = new ArrayList<AttachFileInfo>();
    private List<AttachFileInfo> videoPaths = new ArrayList<AttachFileInfo>();
    private List<AttachFileInfo> audioPaths = new ArrayList<AttachFileInfo>();
    private List<AttachFileInfo> otherPaths = new ArrayList<AttachFileInfo>();
    /**
     * Temp directory root; isTempFile tests paths against it as a prefix, and the Parcel
     * constructor restores it as written rather than recomputing it.
     */
    private String baseDir = null;
    private Context context;

    public RfqAttachFileManage(Context context){
    	// Keeps the application Context rather than the caller's, so the manager does not keep an
    	// Activity alive.
    	this.context = context.getApplicationContext();
		initBaseDir(context);
    }

    public static String getRfqAttqachPath(Context context){
		StringBuilder stringBuilder = new StringBuilder();
		// Uses external storage under a folder named by the app_name string when mounted, else the
		// app's own folder under the data directory; both end in RFQTemp, e.g. <external
		// root>/<app name>/RFQTemp.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			stringBuilder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
			stringBuilder.append(File.separator);
			stringBuilder.append(context.getString(R.string.app_name));
		}
		else{
			stringBuilder.append(Environment.getDataDirectory().getAbsolutePath());
			stringBuilder.append(File.separator);
			stringBuilder.append("data");
			stringBuilder.append(File.separator);
			stringBuilder.append(context.getPackageName());
		}
		stringBuilder.append(File.separator);
		stringBuilder.append("RFQTemp");
		return stringBuilder.toString();
    }

	private void initBaseDir(Context context){
		baseDir = getRfqAttqachPath(context);
		File tempFile = new File(baseDir);
		// Creates the directory with its parents only when it is not already a directory; the
		// Parcel constructor skips this step.
		if(!tempFile.isDirectory()){
			tempFile.mkdirs();
		}
	}

    @Override
    public String createAttachmentPath(int attachmentType) {
        // Builds "<baseDir>/<suffix>" first and then inserts the name after the separator: with
        // baseDir "/x/RFQTemp" and an image, "/x/RFQTemp/.jpg" becomes "/x/RFQTemp/<name>.jpg".
        StringBuilder pathBuilder = new StringBuilder(baseDir);
        pathBuilder.append(File.separator);
        switch(attachmentType){
            case RFQ_ATTACHMENT_IMAGE:
                pathBuilder.append(RFQ_ATTACHMENT_IMAGE_SURFFIX);
                break;
            case RFQ_ATTACHMENT_AUDIO:
                pathBuilder.append(RFQ_ATTACHMENT_AUDIO_SURFFIX);
                break;
            case RFQ_ATTACHMENT_VIDEO:
                pathBuilder.append(RFQ_ATTACHMENT_VIDEO_SURFFIX);
                break;
            // OTHER, NONE and unknown codes get no path, so the generator is only ever asked for
            // image, video or audio names.
            default:
                return null;
        }
        if(fileNameGenerator == null){
            fileNameGenerator = new UUIDFileNameGenerator();
        }
        String filePath = fileNameGenerator.getFileName(attachmentType);
        // place the generated name between the separator and the suffix
        pathBuilder.insert(baseDir.length()+1,filePath);
        return pathBuilder.toString();
    }

    @Override
    public boolean addAttachment(AttachFileInfo attachmentInfo) {
        boolean result = false;
        if(attachmentInfo == null){
            return result;
        }
        String path = attachmentInfo.getPath();
        // A path FileUtil treats as a network image skips the local existence check; any other
        // path must name an existing file, so an empty or missing path is rejected.
        if(!FileUtil.isNetworkImage(path)){
            if(!isFileExist(path)){
                return result;
            }
        }
        switch(attachmentInfo.getType()){
            case RFQ_ATTACHMENT_IMAGE:
                // The image cap counts other attachments too: with 2 images and 1 other file the
                // total is 3, which is not below 3, so a new image is refused and false returned.
                if(imagePaths.size() + otherPaths.size() < RFQ_ATTACHMENT_IMAGE_LIMIT){
                    // Duplicates are found by equals and report true without creating a second
                    // entry; the same holds for video, audio and other.
                    if(!imagePaths.contains(attachmentInfo)){
                        result = imagePaths.add(attachmentInfo);
                    }
                    else{
                        result = true;
                    }
                }
                break;
            case RFQ_ATTACHMENT_VIDEO:
                if(videoPaths.size() < RFQ_ATTACHMENT_VIDEO_LIMIT){
                    if(!videoPaths.contains(attachmentInfo)){
                        result = videoPaths.add(attachmentInfo);
                    }
                    else{
                        result = true;
                    }
                }
                break;
            case RFQ_ATTACHMENT_AUDIO:
                if(audioPaths.size() < RFQ_ATTACHMENT_AUDIO_LIMIT){
                    if(!audioPaths.contains(attachmentInfo)){
                        result = audioPaths.add(attachmentInfo);
                    }
                    else{
                        result = true;
                    }
                }
                break;
            // Other attachments have no count limit of their own.
            case RFQ_ATTACHMENT_OTHER:
                if(!otherPaths.contains(attachmentInfo)){
                    result = otherPaths.add(attachmentInfo);
                }
                else{
                    result = true;
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Image, video and audio entries ask their AttachFileInfo to delete its temp file before the
     * list is cleared; other entries are only dropped from the list, and unknown codes do nothing.
     */
    @Override
    public void removeAttachments(int attachmentType) {
        switch(attachmentType){
            case RFQ_ATTACHMENT_IMAGE:
                for (AttachFileInfo text : imagePaths) {
                    text.deleteTempFile(this,context);
                }
                imagePaths.clear();
                break;
            case RFQ_ATTACHMENT_VIDEO:
                for (AttachFileInfo text : videoPaths) {
                    text.deleteTempFile(this,context);
                }
                videoPaths.clear();
                break;
            case RFQ_ATTACHMENT_AUDIO:
                for (AttachFileInfo text : audioPaths) {
                    text.deleteTempFile(this,context);
                }
                audioPaths.clear();
                break;
            case RFQ_ATTACHMENT_OTHER:
                otherPaths.clear();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean removeAttachment(AttachFileInfo attachmentInfo) {
        boolean result = false;
        if(attachmentInfo == null){
            // A null argument counts as already removed and returns true.
            return true;
        }
        // The entry leaves its list only when deleteTempFile reports success; otherwise the list
        // is untouched and false is returned, as it also is for a type without a list.
        if(attachmentInfo.deleteTempFile(this,context)){
            switch (attachmentInfo.getType()){
                case RFQ_ATTACHMENT_IMAGE:
                    result = imagePaths.remove(attachmentInfo);
                    break;
                case RFQ_ATTACHMENT_VIDEO:
                    result = videoPaths.remove(attachmentInfo);
                    break;
                case RFQ_ATTACHMENT_AUDIO:
                    result = audioPaths.remove(attachmentInfo);
                    break;
                case RFQ_ATTACHMENT_OTHER:
                    result = otherPaths.remove(attachmentInfo);
                    break;
            }
        }
        return result;
    }

    @Override
    public List<AttachFileInfo> getAttachments(int attachmentType){
        // Returns the internal list itself, so a caller's changes alter this manager; unknown
        // codes, including NONE, give null.
        List<AttachFileInfo> list;
        switch(attachmentType){
            case RFQ_ATTACHMENT_IMAGE:
                list = imagePaths;
                break;
            case RFQ_ATTACHMENT_VIDEO:
                list = videoPaths;
                break;
            case RFQ_ATTACHMENT_AUDIO:
                list = audioPaths;
                break;
            case RFQ_ATTACHMENT_OTHER:
                list = otherPaths;
                break;
            default:
                list = null;
        }
        return list;
    }

    @Override
    public void removeAll() {
        // Removes every type in turn, each with the file handling that removeAttachments gives it.
        removeAttachments(RFQ_ATTACHMENT_IMAGE);
        removeAttachments(RFQ_ATTACHMENT_VIDEO);
        removeAttachments(RFQ_ATTACHMENT_AUDIO);
        removeAttachments(RFQ_ATTACHMENT_OTHER);
    }

    @Override
    public boolean isTempFile(String path) {
        if(TextUtils.isEmpty(path)){
            return false;
        }
        // A plain prefix test against baseDir; empty paths are never temp files.
        return path.startsWith(baseDir);
    }

    private boolean isFileExist(String path){
        if(TextUtils.isEmpty(path)){
            return false;
        }
        // Checks existence only, so a directory at the path also passes.
        File temp = new File(path);
        return temp.exists();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the read order in the Parcel constructor: images, videos,
        // audio, other, then baseDir.
        parcel.writeList(imagePaths);
        parcel.writeList(videoPaths);
        parcel.writeList(audioPaths);
        parcel.writeList(otherPaths);
        parcel.writeString(baseDir);
    }

    public static final Parcelable.Creator<RfqAttachFileManage> CREATOR = new Parcelable.Creator<RfqAttachFileManage>() {

        @Override
        public RfqAttachFileManage createFromParcel(Parcel parcel) {
            return new RfqAttachFileManage(parcel);
        }

        @Override
        public RfqAttachFileManage[] newArray(int size) {
            return new RfqAttachFileManage[size];
        }

    };

    public RfqAttachFileManage(Parcel parcel) {
        // Entries are unmarshalled with the class loader of RfqAttachmentInfo, which has to be
        // able to load every entry class that was written.
        ClassLoader classLoader = RfqAttachmentInfo.class.getClassLoader();
        parcel.readList(imagePaths, classLoader);
        parcel.readList(videoPaths, classLoader);
        parcel.readList(audioPaths, classLoader);
        parcel.readList(otherPaths, classLoader);
        baseDir = parcel.readString();
        // The Context cannot be parceled, so it is fetched from the application-wide accessor.
        context = ApplicationAliSourcingSupport.getAppContext();
    }


    /**
     * Names files as IMAGE, VIDEO or AUDIO followed by a 17-digit timestamp down to milliseconds
     * in the default locale; two calls within the same millisecond produce the same name, and
     * other types throw.
     */
    static class DateTimeFileNameGenerator implements FileNameGenerator{
        private DateFormat format;

        public DateTimeFileNameGenerator(){
            format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        }

        @Override
        public String getFileName(int attachmentType) {
            String file;
            switch (attachmentType){
                case  RFQ_ATTACHMENT_IMAGE:
                    file = "IMAGE" + format.format(new Date());
                    break;
                case RFQ_ATTACHMENT_VIDEO:
                    file = "VIDEO" + format.format(new Date());
                    break;
                case RFQ_ATTACHMENT_AUDIO:
                    file = "AUDIO" + format.format(new Date());
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported attachment type");
            }
            return file;
        }
    }

    /**
     * Ignores the type and returns a random 36-character UUID string, so names do not depend on
     * the clock.
     */
    static class UUIDFileNameGenerator implements FileNameGenerator{

        @Override
        public String getFileName(int attachmentType) {
            return UUID.randomUUID().toString();
        }

    }

}
