/*
 * Tracks attachment entries in four lists by kind (image, video, audio, other) and hands out new
 * file paths for them under one temp directory. Building it with a Context resolves that directory
 * and creates it. createAttachmentPath then names a new file with a kind-specific suffix, and
 * addAttachment files an entry into its list once its path checks out. The remove methods pass
 * this manager and the context to AttachFileInfo.deleteTempFile before dropping entries. Parceling
 * carries the four lists and baseDir; after unparceling, the generator is recreated lazily and the
 * context comes from the application-wide getter.
 */
package android.alibaba.support.util;

import android.alibaba.support.ApplicationAliSourcingSupport;
import android.alibaba.support.R;
import android.alibaba.support.model.AttachFileInfo;
import android.alibaba.support.model.RfqAttachmentInfo;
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
 * 用于管理RFQ文件,初始化时候必须制定文件存放目录
 * 注意：当类被序列化的时候就无法再操作文件
 */

public class RfqAttachFileManage implements AttachFileManage, Parcelable {

    /**
     * Suffix appended to each generated name; only audio, video and image have one, so
     * createAttachmentPath returns null for other kinds.
     */
    private static final String RFQ_ATTACHMENT_AUDIO_SURFFIX = ".amr";
    private static final String RFQ_ATTACHMENT_VIDEO_SURFFIX = ".mp4";
    private static final String RFQ_ATTACHMENT_IMAGE_SURFFIX = ".jpg";

    /**
     * Image and other entries share the image limit in addAttachment; getAttachments returns these
     * lists themselves, so callers see and change live state.
     */
    private List<AttachFileInfo> imagePaths = new ArrayList<>();
    private List<AttachFileInfo> videoPaths = new ArrayList<>();
    private List<AttachFileInfo> audioPaths = new ArrayList<>();
    private List<AttachFileInfo> otherPaths = new ArrayList<>();

    /**
     * Every path from createAttachmentPath starts with this value, which is what isTempFile checks
     * for.
     */
    private String baseDir = null;
    /**
     * Created on first use in createAttachmentPath as a UUIDFileNameGenerator when still null,
     * including after unparceling.
     */
    private FileNameGenerator fileNameGenerator;
    /**
     * Storing the application context rather than the one passed in keeps this long-lived object
     * from holding on to an Activity.
     */
    private Context context;

    public RfqAttachFileManage(Context context) {
        this.context = context.getApplicationContext();
        initBaseDir(context);
    }

    /**
     * Reads the fields in the order writeToParcel writes them. fileNameGenerator is not carried
     * over, and context is the application's.
     */
    public RfqAttachFileManage(Parcel in) {
        // Class loader used to instantiate list elements; the four lists and baseDir must be read
        // in exactly the order writeToParcel writes them.
        final ClassLoader cls = RfqAttachmentInfo.class.getClassLoader();
        in.readList(this.imagePaths, cls);
        in.readList(this.videoPaths, cls);
        in.readList(this.audioPaths, cls);
        in.readList(this.otherPaths, cls);
        baseDir = in.readString();
        // A Context cannot travel in a Parcel, so the application-wide one is fetched instead.
        context = ApplicationAliSourcingSupport.getAppContext();
    }

    /**
     * Result is <external storage>/<app_name>/RFQTemp when external storage is mounted, otherwise
     * <data dir>/data/<package name>/RFQTemp.
     */
    public static String getRfqAttqachPath(Context context) {
        StringBuilder sb = new StringBuilder();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
            sb.append(File.separator);
            sb.append(context.getString(R.string.app_name));
        } else {
            sb.append(Environment.getDataDirectory().getAbsolutePath());
            sb.append(File.separator);
            sb.append("data");
            sb.append(File.separator);
            sb.append(context.getPackageName());
        }
        sb.append(File.separator);
        sb.append("RFQTemp");
        return sb.toString();
    }

    private void initBaseDir(Context context) {
        baseDir = getRfqAttqachPath(context);
        File basePath = new File(baseDir);
        // Creates the whole directory chain only when it is not already a directory.
        if (!basePath.isDirectory()) {
            basePath.mkdirs();
        }
    }

    /**
     * Builds baseDir + separator + generated name + suffix without creating the file; for an image
     * with the UUID generator that is baseDir/<uuid>.jpg. Other or unknown types return null
     * before the generator is touched.
     */
    @Override
    public String createAttachmentPath(int type) {
        String filePath = "";
        switch (type) {
            case RFQ_ATTACHMENT_AUDIO:
                filePath = RFQ_ATTACHMENT_AUDIO_SURFFIX;
                break;
            case RFQ_ATTACHMENT_VIDEO:
                filePath = RFQ_ATTACHMENT_VIDEO_SURFFIX;
                break;
            case RFQ_ATTACHMENT_IMAGE:
                filePath = RFQ_ATTACHMENT_IMAGE_SURFFIX;
                break;
            default:
                return null;
        }
        if (fileNameGenerator == null) {
            fileNameGenerator = new UUIDFileNameGenerator();
        }
        String fileName = fileNameGenerator.getFileName(type);

        StringBuilder sb = new StringBuilder(baseDir);
        sb.append(File.separator);
        sb.append(fileName);
        sb.append(filePath);
        filePath = sb.toString();
        return filePath;
    }

    @Override
    public boolean addAttachment(AttachFileInfo rfqAttachmentInfo) {
        boolean flag = false;
        if (rfqAttachmentInfo == null) {
            return false;
        }
        String path = rfqAttachmentInfo.getPath();
        if (!FileUtil.isNetworkImage(path) && !isFileExist(path)) {
            return false;
        }

        switch (rfqAttachmentInfo.getType()) {
            case RFQ_ATTACHMENT_IMAGE:
                // 用户最多只能自己上传3张图片
                if (imagePaths.size() + otherPaths.size() < RFQ_ATTACHMENT_IMAGE_LIMIT) {
                    flag = imagePaths.contains(rfqAttachmentInfo);
                    if (!flag) {
                        flag = imagePaths.add(rfqAttachmentInfo);
                    }
                }
                break;
            case RFQ_ATTACHMENT_AUDIO:
                if (audioPaths.size() < RFQ_ATTACHMENT_AUDIO_LIMIT) {
                    flag = audioPaths.contains(rfqAttachmentInfo);
                    if (!flag) {
                        flag = audioPaths.add(rfqAttachmentInfo);
                    }
                }
                break;
            case RFQ_ATTACHMENT_VIDEO:
                if (videoPaths.size() < RFQ_ATTACHMENT_VIDEO_LIMIT) {
                    flag = videoPaths.contains(rfqAttachmentInfo);
                    if (!flag) {
                        flag = videoPaths.add(rfqAttachmentInfo);
                    }
                }
                break;
            // Other entries have no limit of their own and are not checked against any count here.
            case RFQ_ATTACHMENT_OTHER:
                flag = otherPaths.contains(rfqAttachmentInfo);
                if (!flag) {
                    flag = otherPaths.add(rfqAttachmentInfo);
                }
                break;
            default:
                flag = false;
        }
        return flag;
    }

    @Override
    public void removeAttachments(int type) {
        switch (type) {
            case RFQ_ATTACHMENT_IMAGE: {
                for (AttachFileInfo item : imagePaths) {
                    item.deleteTempFile(this, context);
                }
                imagePaths.clear();
                return;
            }
            case RFQ_ATTACHMENT_VIDEO: {
                for (AttachFileInfo item : videoPaths) {
                    item.deleteTempFile(this, context);
                }
                videoPaths.clear();
                return;
            }
            case RFQ_ATTACHMENT_AUDIO: {
                for (AttachFileInfo item : audioPaths) {
                    item.deleteTempFile(this, context);
                }
                audioPaths.clear();
                return;
            }
            case RFQ_ATTACHMENT_OTHER: {
                otherPaths.clear();
                return;
            }
            default:
                return;
        }
    }

    @Override
    public boolean removeAttachment(AttachFileInfo attachFileInfo) {
        boolean flag = false;
        if (attachFileInfo == null) {
            return true;
        }

        if (attachFileInfo.deleteTempFile(this, context)) {
            switch (attachFileInfo.getType()) {
                case RFQ_ATTACHMENT_IMAGE: {
                    flag = imagePaths.remove(attachFileInfo);
                    return flag;
                }
                case RFQ_ATTACHMENT_VIDEO: {
                    flag = videoPaths.remove(attachFileInfo);
                    return flag;
                }
                case RFQ_ATTACHMENT_AUDIO: {
                    flag = audioPaths.remove(attachFileInfo);
                    return flag;
                }
                case RFQ_ATTACHMENT_OTHER: {
                    flag = otherPaths.remove(attachFileInfo);
                    return flag;
                }
                default:
                    return false;
            }
        }
        return flag;
    }

    @Override
    public List<AttachFileInfo> getAttachments(int type) {
        List<AttachFileInfo> result = null;
        switch (type) {
            case RFQ_ATTACHMENT_IMAGE:
                result = imagePaths;
                break;
            case RFQ_ATTACHMENT_VIDEO:
                result = videoPaths;
                break;
            case RFQ_ATTACHMENT_AUDIO:
                result = audioPaths;

                break;
            case RFQ_ATTACHMENT_OTHER:
                result = otherPaths;
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    public void removeAll() {

        removeAttachments(RFQ_ATTACHMENT_IMAGE);
        removeAttachments(RFQ_ATTACHMENT_VIDEO);
        removeAttachments(RFQ_ATTACHMENT_AUDIO);
        removeAttachments(RFQ_ATTACHMENT_OTHER);
    }

    @Override
    public boolean isTempFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.startsWith(baseDir);
    }

    private boolean isFileExist(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return false;
        }

        return new File(filepath).exists();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.imagePaths);
        dest.writeList(this.videoPaths);
        dest.writeList(this.audioPaths);
        dest.writeList(this.otherPaths);
        dest.writeString(this.baseDir);
    }

    /**
     * Ignores the type and returns a random UUID string, so names from separate calls are very
     * unlikely to collide.
     */
    static class UUIDFileNameGenerator implements FileNameGenerator {

        @Override
        public String getFileName(int type) {

            return UUID.randomUUID().toString();
        }
    }

    /**
     * Names are a kind prefix (AUDIO, VIDEO or IMAGE) followed by a 17-digit timestamp to the
     * millisecond, so two calls of the same kind within one millisecond give the same name. Other
     * types throw IllegalArgumentException.
     */
    static class DateTimeFileNameGenerator implements FileNameGenerator {

        private DateFormat format;

        public DateTimeFileNameGenerator() {
            format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        }

        @Override
        public String getFileName(int type) {
            switch (type) {
                case RFQ_ATTACHMENT_AUDIO:
                    return "AUDIO" + format.format(new Date());
                case RFQ_ATTACHMENT_VIDEO:
                    return "VIDEO" + format.format(new Date());
                case RFQ_ATTACHMENT_IMAGE:
                    return "IMAGE" + format.format(new Date());
                default:
                    throw new IllegalArgumentException("Unsupported attachment type");
            }
        }
    }

    /**
     * Rebuilds instances through the Parcel constructor, restoring lists and baseDir.
     */
    public static final Parcelable.Creator<RfqAttachFileManage> CREATOR = new Parcelable.Creator<RfqAttachFileManage>() {

        @Override
        public RfqAttachFileManage createFromParcel(Parcel source) {
            return new RfqAttachFileManage(source);
        }

        @Override
        public RfqAttachFileManage[] newArray(int size) {
            return new RfqAttachFileManage[size];
        }
    };
}
