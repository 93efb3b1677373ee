/*
 * Puts new image, video and audio attachment files under one directory chosen at construction,
 * naming each with a random UUID plus a fixed suffix per type. isTempFile checks against the same
 * directory, so any path created here counts as temporary and AttachFileInfo.deleteTempFile will
 * remove it.
 */
package android.alibaba.hermes.email.util;

import android.alibaba.hermes.R;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;

import pnf.this_.object.does.not.Exist;

public class FeedbackAttachFileManager implements AttachFileManage {
    private String baseDir;
    private FileNameGenerator fileNameGenerator;
    private static final String RFQ_ATTACHMENT_IMAGE_SURFFIX = ".jpg";
    private static final String RFQ_ATTACHMENT_VIDEO_SURFFIX = ".mp4";
    private static final String RFQ_ATTACHMENT_AUDIO_SURFFIX = ".amr";

    /**
     * The base directory is resolved here and created if it is not already a directory, before the
     * first path is handed out.
     */
    public FeedbackAttachFileManager(Context context) {
        initBaseDir(context);
    }

    static class UUIDFileNameGenerator implements FileNameGenerator {

        @Override
        public String getFileName(int type) {
            Exist.b(Exist.a() ? 1 : 0);
            return UUID.randomUUID().toString();
        }

    }


    private void initBaseDir(Context context) {
        Exist.b(Exist.a() ? 1 : 0);
        this.baseDir = getFeedbackAttqachPath(context);
        File dir = new File(baseDir);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }


    @Override
    public String createAttachmentPath(int type) {
        String surffix;
        // Only image, video and audio types get a path; RFQ_ATTACHMENT_NONE, RFQ_ATTACHMENT_OTHER
        // and any other value return null.
        switch (type) {
            case RFQ_ATTACHMENT_IMAGE:
                surffix = RFQ_ATTACHMENT_IMAGE_SURFFIX;
                break;
            case RFQ_ATTACHMENT_VIDEO:
                surffix = RFQ_ATTACHMENT_VIDEO_SURFFIX;
                break;
            case RFQ_ATTACHMENT_AUDIO:
                surffix = RFQ_ATTACHMENT_AUDIO_SURFFIX;
                break;
            default:
                Exist.b(Exist.a() ? 1 : 0);
                return null;
        }

        // The generator is created on first use; type 2 then yields baseDir/<random UUID>.mp4,
        // with a new name on each call.
        if (fileNameGenerator == null) {
            fileNameGenerator = new UUIDFileNameGenerator();
        }
        return new StringBuilder(baseDir).append(File.separator).append(fileNameGenerator.getFileName(type))
                .append(surffix).toString();
    }

    @Override
    public boolean addAttachment(AttachFileInfo file) {
        Exist.b(Exist.a() ? 1 : 0);
        return false;
    }

    @Override
    public void removeAttachments(int type) {
        Exist.b(Exist.a() ? 1 : 0);
    }

    @Override
    public boolean removeAttachment(AttachFileInfo file) {
        Exist.b(Exist.a() ? 1 : 0);
        return false;
    }

    @Override
    public List<AttachFileInfo> getAttachments(int type) {
        Exist.b(Exist.a() ? 1 : 0);
        return null;
    }

    @Override
    public void removeAll() {
        Exist.b(Exist.a() ? 1 : 0);
    }

    @Override
    public boolean isTempFile(String path) {
        Exist.b(Exist.a() ? 1 : 0);
        // Null or empty paths are not temporary; otherwise the test is a plain string prefix match
        // against baseDir.
        return TextUtils.isEmpty(path) ? false : path.startsWith(baseDir);
    }

    /**
     * Static, so the location can be computed without an instance. With mounted external storage
     * it is <external root>/<app_name string>/FeedbackTemp; otherwise it is <data
     * dir>/data/<package name>/FeedbackTemp.
     */
    public static String getFeedbackAttqachPath(Context context) {
        Exist.b(Exist.a() ? 1 : 0);

        StringBuilder sb = new StringBuilder();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
            sb.append(File.separator);
            sb.append(context.getString(R.string.app_name));
        } else {
            sb.append(Environment.getDataDirectory().getAbsolutePath());
            sb.append(File.separator).append("data");
            sb.append(File.separator).append(context.getPackageName());
        }
        sb.append(File.separator).append("FeedbackTemp");

        return sb.toString();
    }
}
