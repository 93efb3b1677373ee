/*
 * Manages the local files captured for shipment inspection tasks and uploads them. The manager
 * prepares two working directories (an app-private one and, when external storage is mounted, one
 * on shared storage), names new attachments with random UUIDs, shrinks large images and recomputes
 * their encryption codes, reads or clears the cached capture table, and deletes a task's files in
 * the background. UploadTask works through a template's queue of pending files on a background
 * thread: each file is checked, verified against its stored code, compressed if needed, and sent
 * through Django or FS2. A MediaPathModifier picks which path, URL and code fields of the file
 * each step reads and writes. Progress, per-file errors and the final submit result go back to an
 * ISubmit callback, and the template is saved locally after each step when that callback asks for
 * database storage.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskManagerDatabaseConstants;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.ISubmit;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.FileEncryptor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception.EncryptException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.exception.UnSupportEncryptTypeException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.FileValidateException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.UploadFileException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.pojo.VideoCaptureConfig;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureGroup;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.support.analytics.PerformanceTracker;
import android.alibaba.support.fs2.upload.Fs2UploadResult;
import android.alibaba.support.fs2.upload.Fs2UploadTask;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.util.FileUtil;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.content.Context;
import android.database.Cursor;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.support.onetouch.django.DjangoUploadResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.DjangoUploadTask;
import unnamed.PriorityThreadExecutor;
import unnamed.StringUtil;

public class MediaFileCapturedManager implements ApiTableClazzDeclare {

    /**
     * File-type codes accepted by createAttachmentPath; any other value makes it return null.
     */
    public static final int RFQ_ATTACHMENT_IMAGE = 1;
    public static final int RFQ_ATTACHMENT_VIDEO = 2;

    /**
     * Pixel budget handed to FileUtil.zoomAndSaveImg when a copy is still at least 1048576 bytes
     * (1 MiB) after copying.
     */
    private static final int _POST_IMAGE_MAX_PIXEL = 1000000;

    private static final String _ATTACHMENT_IMAGE_SURFFIX = ".jpg";
    private static final String _ATTACHMENT_VIDEO_SURFFIX = ".mp4";

    /**
     * Shared instance created lazily by getInstance; the context of the first caller decides both
     * base directories, and later contexts are ignored.
     */
    public static MediaFileCapturedManager sMediaFileCaptureMgr = null;

    /**
     * Returns the existing instance or builds one on the first call; there is no locking, so two
     * threads calling first at the same moment could each construct a manager.
     */
    public static MediaFileCapturedManager getInstance(Context context) {
        if (sMediaFileCaptureMgr == null) {
            sMediaFileCaptureMgr = new MediaFileCapturedManager(context);
        }
        return sMediaFileCaptureMgr;
    }

    private Context mContext;
    public MediaFileCapturedManager(Context context) {
        // The application context is kept rather than the caller's, so the long-lived singleton
        // does not hold on to an activity.
        mContext = context.getApplicationContext();
        // Registers this object's column class (see getTableClazzDeclare) with the database cache
        // before any query is made against the capture table.
        DatabaseCache.getInstance().declareColumnsClass(this);
        initBaseDir(context);
    }

    /**
     * Builds the OneTouchTemp directory path. Internal means the data directory plus data and the
     * package name; otherwise the app name under external storage. When isInner is false but
     * external storage is not mounted, the internal path is returned, so both base directories can
     * end up the same.
     */
    public String getMediaFileAttachPath(Context context, boolean isInner) {
        StringBuilder stringbuilder = new StringBuilder();
        if (isInner || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            stringbuilder.append(Environment.getDataDirectory().getAbsolutePath()).append(File.separator)
                    .append("data").append(File.separator).append(context.getPackageName());
        } else {
            stringbuilder.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator)
                    .append(context.getString(R.string.app_name));
        }
        stringbuilder.append(File.separator).append("OneTouchTemp");
        return stringbuilder.toString();
    }

    /**
     * Directory for attachments created with isInnerFile false; set once in initBaseDir.
     */
    private String baseDir = null;

    /**
     * App-private directory used for compressed copies and inner attachments, and the prefix
     * tested by isDataDir.
     */
    private String mBaseDirInnerData = null;


    /**
     * Computes both base directories and creates any that are missing; mkdirs failures and
     * exceptions are ignored, so later file writes may still fail if a directory could not be
     * made.
     */
    private void initBaseDir(Context context) {
        baseDir = getMediaFileAttachPath(context, false);
        mBaseDirInnerData = getMediaFileAttachPath(context, true);
        File file = new File(baseDir);
        try {
            if (!file.isDirectory()) {
                file.mkdirs();
            }
        } catch (Exception e) {
        }
        file = new File(mBaseDirInnerData);
        try {
            if (!file.isDirectory()) {
                file.mkdirs();
            }
        } catch (Exception e) {
        }
    }

    /**
     * True only for a non-empty path that starts with the app-private base directory; if external
     * storage was unmounted at start-up, paths under baseDir also match because the two
     * directories are equal.
     */
    public boolean isDataDir(String filePath) {
        if(StringUtil.isEmpty(filePath)) {
            return false;
        }
        return filePath.startsWith(mBaseDirInnerData);
    }
    /**
     * Returns a new, unused file path such as <base>/<uuid>.jpg for images or .mp4 for videos; the
     * name comes from a random UUID, so repeated calls never collide in practice. The file itself
     * is not created here.
     */
    public String createAttachmentPath(int fileType, boolean isInnerFile) {
        String suffix = null;
        switch (fileType) {
            case RFQ_ATTACHMENT_IMAGE:
                suffix = _ATTACHMENT_IMAGE_SURFFIX;
                break;
            case RFQ_ATTACHMENT_VIDEO:
                suffix = _ATTACHMENT_VIDEO_SURFFIX;
                break;
            default:
                return null;
        }
        StringBuilder builder = isInnerFile ? new StringBuilder(mBaseDirInnerData) : new StringBuilder(baseDir);
        builder.append(File.separator).append(getFileName(fileType)).append(suffix);
        return builder.toString();
    }

    /**
     * Starts an upload only for a template that has content and has not been submitted yet;
     * otherwise nothing runs and null is returned, so callers must null-check the result before
     * pausing or restarting it.
     */
    public UploadTask excuteUpload(Context context, String taskId, IMediaStatus templated, ISubmit callback) {
        UploadTask task = null;
        if (!templated.isEmpty() && !templated.isSubmited()) {
            task = new UploadTask(context, taskId, templated, callback);
            task.execute(1);
        }
        return task;
    }

    /**
     * Strategy that lets one upload routine handle the three kinds of upload: an image, a video's
     * first-frame picture, and a video file. Each implementation maps the generic path, URL,
     * encrypt fields and progress weight onto different fields of AMediaFile.
     */
    interface MediaPathModifier {

        void setURL(AMediaFile file, String url);

        String getPath(AMediaFile file);

        String getURL(AMediaFile file);

        void setPath(AMediaFile file, String path);

        String getCompressedPath(Context context, AMediaFile file) throws UploadFileException;

        void setEncryptType(AMediaFile file, String type, String code);

        /**
         * Upper bound for the progress scale: upload progress is this value times done/total, and
         * zero turns progress reporting off for that part.
         */
        int getPercentProgress(AMediaFile file);
    }


    /**
     * Handles plain pictures: reads and writes filePath and mediaURL, compresses large images, and
     * deletes the original once the compressed copy replaces it.
     */
    public static class PicModifier implements MediaPathModifier {

        @Override
        public void setURL(AMediaFile file, String url) {
            file.setMediaURL(url);
        }

        @Override
        public String getPath(AMediaFile file) {
            return file.filePath;
        }

        @Override
        public String getURL(AMediaFile file) {
            return file.mediaURL;
        }

        @Override
        public void setPath(AMediaFile file, String path) {
            file.setFilePath(path);
        }

        @Override
        public String getCompressedPath(Context context, AMediaFile file) throws UploadFileException {
            if (file.isCompressed) {
                return getPath(file);
            } else {
                getInstance(context).compressImage(file, this, true);
                return getPath(file);
            }
        }

        @Override
        public void setEncryptType(AMediaFile file, String type, String code) {
            file.setEncryptType(type);
            file.setEncryptCode(code);
        }

        @Override
        public int getPercentProgress(AMediaFile file) {
            return 100;
        }
    }

    /**
     * Handles the first-frame picture of a video: reads and writes firstFramePath and firstFrame,
     * and stores its code in the separate first-frame encrypt fields.
     */
    public static class VideoPicModifier implements MediaPathModifier {

        @Override
        public void setURL(AMediaFile file, String url) {
            file.setFirstFrame(url);
        }

        @Override
        public String getPath(AMediaFile file) {
            return file.firstFramePath;
        }

        @Override
        public String getURL(AMediaFile file) {
            return file.firstFrame;
        }

        @Override
        public void setPath(AMediaFile file, String path) {
            file.setFirstFramePath(path);
        }

        @Override
        public String getCompressedPath(Context context, AMediaFile file) throws UploadFileException {
            if (file.isCompressed) {
                return getPath(file);
            } else {
                getInstance(context).compressImage(file, this, false);
                return getPath(file);
            }
        }

        @Override
        public void setEncryptType(AMediaFile file, String type, String code) {
            file.firstFrameEncryptType = type;
            file.firstFrameEncryptCode = code;
        }

        @Override
        public int getPercentProgress(AMediaFile file) {
            return 0;
        }
    }

    /**
     * Handles the video file: same path and URL fields as a picture, but the file is uploaded as
     * is.
     */
    public static class VideoVideoModifier implements MediaPathModifier {

        @Override
        public void setURL(AMediaFile file, String url) {
            file.setMediaURL(url);
        }

        @Override
        public String getPath(AMediaFile file) {
            return file.filePath;
        }

        @Override
        public String getURL(AMediaFile file) {
            return file.mediaURL;
        }

        @Override
        public void setPath(AMediaFile file, String path) {
            file.setFilePath(path);
        }

        @Override
        public String getCompressedPath(Context context, AMediaFile file) throws UploadFileException {
            return getPath(file);
        }

        @Override
        public void setEncryptType(AMediaFile file, String type, String code) {
        }

        @Override
        public int getPercentProgress(AMediaFile file) {
            return 100;
        }
    }

    /**
     * Only files of at least 1048576 bytes are processed; smaller files keep their path and
     * isCompressed stays false. The copy goes to the app-private directory, and because its bytes
     * differ from the original, a new encrypt type and code are computed and stored through the
     * modifier so later integrity checks compare against the copy.
     */
    public void compressImage(AMediaFile file, MediaPathModifier modifier, boolean deleteOriginFile) throws UploadFileException {
        File originFile = new File(modifier.getPath(file));
        if (originFile.length() >= 1048576) {
            AliMonitorConfig.unexceptedAction(" image resize at name:" + file.getName() + ",type:" + file.mediaType + "," + "size:" + originFile.length());
            String compressfilepath = createAttachmentPath(RFQ_ATTACHMENT_IMAGE, true);
            compressImage(file, modifier, compressfilepath, deleteOriginFile);
            try {
                KeyValue<String, String> keyValue = new FileEncryptor().encrypt(compressfilepath);
                modifier.setEncryptType(file, keyValue.getKey(), keyValue.getValue());
            } catch (Exception e1) {
                throw UploadFileException.newFileError(" encrypt error file :" + e1.getMessage());
            }
        }
    }

    /**
     * Copies the source to compressfilepath, scales the copy to the pixel budget if it is still 1
     * MiB or more, then points the modifier's path at the copy and marks the file compressed. The
     * old path is read before setPath so the original can still be deleted afterwards.
     */
    public void compressImage(AMediaFile file, MediaPathModifier modifier, String compressfilepath, boolean deleteOriginFile) {
        FileUtil.copyFile(modifier.getPath(file), compressfilepath);
        File compressFile = new File(compressfilepath);
        if (compressFile.length() >= 1048576) {
            FileUtil.zoomAndSaveImg(compressFile, _POST_IMAGE_MAX_PIXEL);
        }
        String oropath = modifier.getPath(file);
        modifier.setPath(file, compressfilepath);
        file.setCompressed(true);

        // Deleting the original is best effort; a failure only prints the stack trace and the copy
        // is still used.
        if (deleteOriginFile) {
            try {
                FileUtil.deleteFile(oropath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * * return the compressed file path.
     *
     * @throws Exception
     */
    public String compressImage(String fileName, boolean deleteOriginFile) throws Exception {
        String compressfilepath = createAttachmentPath(RFQ_ATTACHMENT_IMAGE, true);
        boolean succuess = compressImage(fileName, compressfilepath, deleteOriginFile);
        if (!succuess) {
            throw new Exception("compress failed");
        }
        return compressfilepath;
    }

    /**
     * Returns false instead of throwing on any failure; the original is deleted only after the
     * copy and scaling succeed, so a failed compression never loses the source.
     */
    public boolean compressImage(String fileName, String compressfilepath, boolean deleteOriginFile) {
        boolean isSuccess = false;
        try {
            FileUtil.copyFile(fileName, compressfilepath);
            File compressFile = new File(compressfilepath);
            if (compressFile.length() >= 1048576) {
                FileUtil.zoomAndSaveImg(compressFile, _POST_IMAGE_MAX_PIXEL);
            }
            if (deleteOriginFile) {
                FileUtil.deleteFile(fileName);
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return isSuccess;
    }

    /**
     * Scales the video's first-frame image in place, without making a copy.
     */
    public void compressImage(VideoCaptureConfig config) {
        compressImage(config.getFirstFramePath());
    }

    /**
     * In-place scaling: files under 1048576 bytes are left untouched, larger ones are rewritten to
     * the pixel budget at the same path.
     */
    public void compressImage(String fileName) {
        File file = new File(fileName);
        if (file.length() >= 1048576) {
            FileUtil.zoomAndSaveImg(file, _POST_IMAGE_MAX_PIXEL);
        }
    }

    /**
     * The fileType argument is ignored; every call returns a fresh random UUID string.
     */
    public String getFileName(int fileType) {
        return UUID.randomUUID().toString();
    }

    /**
     * Reads every row of the capture table into MediaFileCapture objects. Returns null only when
     * the query yields no cursor; if reading fails midway, the exception is swallowed and the rows
     * read so far are returned.
     */
    public ArrayList<MediaFileCapture> onLoadLocalCachedMediaFileCaptureAction() {
        StringBuilder builder = new StringBuilder();
        String DB_GET_MEDIA_FILE_CAPTURE = builder.append("SELECT * FROM ")
                .append("_media_file_capture")
                .toString();
        Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(DB_GET_MEDIA_FILE_CAPTURE);
        if (cursor == null) {
            return null;
        }
        // Sized from the row count so the list does not need to grow while rows are added.
        ArrayList<MediaFileCapture> resultSet = new ArrayList<MediaFileCapture>(cursor.getCount());
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MediaFileCapture cacheInfo = new MediaFileCapture();
                cacheInfo.taskId = cursor.getString(cursor.getColumnIndex("_task_id"));
                cacheInfo.address = cursor.getString(cursor.getColumnIndex("_file_address"));
                cacheInfo.GPS = cursor.getString(cursor.getColumnIndex("_file_gps"));
                cacheInfo.fileName = cursor.getString(cursor.getColumnIndex("_file_name"));
                cacheInfo.firstFrame = cursor.getString(cursor.getColumnIndex("_file_first_frame_name"));
                cacheInfo.timestamp = cursor.getLong(cursor.getColumnIndex("_file_timestamp"));
                cacheInfo.type = cursor.getString(cursor.getColumnIndex("_file_type"));
                cacheInfo.productName = cursor.getString(cursor.getColumnIndex("_product_name"));
                cacheInfo.filePath = cursor.getString(cursor.getColumnIndex("_file_local_path"));
                cacheInfo.firstFramePath = cursor.getString(cursor.getColumnIndex("_file_first_frame_local_path"));
                resultSet.add(cacheInfo);
                cursor.moveToNext();
            }
            // The cursor is closed here and again in finally; the isClosed checks keep the second
            // close from acting twice.
            try {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        } catch (Exception e) {
        } finally {
            try {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }
        return resultSet;
    }

    /**
     * Passes an empty where clause and no arguments for the capture table to the delete call;
     * failures are only printed, so callers get no signal that rows remain.
     */
    public void deleteAll() {
        String table = "_media_file_capture";
        String whereClause = "";
        String[] whereArgs = {};
        try {
            SQLiteOpenManager.getInstance().doDeleteDataAction(table, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<Class<?>> getTableClazzDeclare() {
        ArrayList<Class<?>> clazzes = new ArrayList<Class<?>>();
        clazzes.add(RiskManagerDatabaseConstants.MediaFileCaptureColumns.class);
        return clazzes;
    }


    /**
     * Does nothing when the task id is empty, so in that case tempTemplate's files are not deleted
     * either. Otherwise, on a background executor, it loads the stored template for the task,
     * removes the task's status record, then deletes the files of the stored template and then of
     * tempTemplate; any exception stops the remaining steps and is only printed.
     */
    public static void asyncDelete(final String mTaskId, final MediaFileCaptureTemplate tempTemplate) {

        if (StringUtil.isNotEmpty(mTaskId)) {
            PriorityThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (StringUtil.isNotEmpty(mTaskId)) {
                            MediaFileCaptureTemplate localTaskTemplatedDataAndValidate = BizShipmentMonitoring.getInstance().getLocalTaskTemplatedDataAndValidate(mTaskId);
                            BizShipmentMonitoring.getInstance().deleteStatusFromDb(mTaskId);
                            deleteTemplate(localTaskTemplatedDataAndValidate);
                        }
                        deleteTemplate(tempTemplate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Walks every group and element of a template, skipping null groups or element
                // lists, and deletes each first-frame and main file. A path is cleared only after
                // its delete call returns without throwing, so a failed delete leaves the path in
                // place.
                public void deleteTemplate(MediaFileCaptureTemplate localTaskTemplatedDataAndValidate) {
                    if(!PojoHelper.isSetpListEmpty(localTaskTemplatedDataAndValidate)) {
                        for(MediaFileCaptureGroup group : localTaskTemplatedDataAndValidate.stepList) {
                            if(group!=null && group.elementList!=null) {
                                for(AMediaFile file : group.elementList) {
                                    if(StringUtil.isNotEmpty(file.firstFramePath)) {
                                        try {
                                            FileUtil.deleteFile(file.firstFramePath);
                                            file.firstFramePath = null;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    if(StringUtil.isNotEmpty(file.filePath)) {
                                        try {
                                            FileUtil.deleteFile(file.filePath);
                                            file.filePath = null;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Background job that uploads a template's pending files one at a time, saves progress
     * locally, and submits the template when every file has a URL. The constants are the progress
     * codes passed to publishProgress and dispatched in onProgressUpdate.
     */
    public static class UploadTask extends AsyncTask<Void, Integer, Boolean> {
        public static final int PROGRESS_UPDATE = 1;
        public static final int FILE_UPDATE = 2;
        public static final int ALL_FILE_UPLOADED = 3;
        public static final int FILE_ERROR_SKIP = 4;


        /**
         * Pending files taken from the template; loop removes each file with poll before working
         * on it.
         */
        Queue<AMediaFile> queue;
        IMediaStatus template;

        private String identity;
        /**
         * File currently being uploaded; the upload callbacks and error handling all read and
         * update this shared field.
         */
        AMediaFile mediaFileCapture = null;
        /**
         * Error reported by an upload call or its failure callback; upload reads it in finally and
         * clears it before converting it, so it never carries over to the next file.
         */
        Throwable mUploadError;
        ISubmit onFileUploadCompletedCallback;
        /**
         * Hands (file, error) pairs from the background loop to onProgressUpdate; the concurrent
         * queue allows the two threads to use it together.
         */
        private final Queue<Object[]> mFileErrors = new ConcurrentLinkedQueue<Object[]>();
        VideoPicModifier videoPicModifier = new VideoPicModifier();
        VideoVideoModifier videoVideoModifier = new VideoVideoModifier();
        PicModifier picModifier = new PicModifier();
        /**
         * Both flags are volatile because pause and restart are requested from outside the
         * background thread while loop keeps reading them.
         */
        volatile boolean paused = false;
        volatile boolean restart = false;
        /**
         * Replacement template supplied by restart and taken up by doInBackground after the
         * current loop ends.
         */
        IMediaStatus tempMediaStatus;
        Context context;

        public UploadTask(Context context, String identity, IMediaStatus templated, ISubmit callback) {
            this.template = templated;
            this.identity = identity;
            this.onFileUploadCompletedCallback = callback;
            this.queue = templated.getMediaFileWaitUpload();
            this.context = context;
        }

        /**
         * Clearing only pauses the task; the queue and template are left as they are.
         */
        public void clear() {
            this.setPaused();
        }

        public boolean isPaused() {
            return paused;
        }

        /**
         * Pausing also cancels any pending restart, so doInBackground will not start another pass.
         */
        public void setPaused() {
            this.paused = true;
            this.restart = false;
        }

        /**
         * Stores the new template and raises restart; the running loop exits because restart is
         * set, and doInBackground then switches to the new template and queue and runs loop again.
         */
        public void restart(IMediaStatus newMediaTemplate) {
            this.tempMediaStatus = newMediaTemplate;
            this.paused = false;
            this.restart = true;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (template == null) {
                return false;
            }
            boolean isAllUpLoad = false;
            try {
                isAllUpLoad = loop();
                while (!isAllUpLoad && restart) {
                    if (restart && tempMediaStatus != null) {
                        this.template = tempMediaStatus;
                        this.queue = tempMediaStatus.getMediaFileWaitUpload();
                        // The flag is cleared only after the swap, so a restart requested during
                        // the previous pass is not lost.
                        this.restart = false;
                    }
                    isAllUpLoad = loop();
                }
            } catch (Exception e) {
                mSubmitException = new Exception(" loop error:" + e.getMessage());
                return false;
            }
            return isAllUpLoad;
        }

        /**
         * Runs one pass over the queue while the template is unsubmitted, the task is not paused
         * and files remain. Each file is verified, uploaded, and saved; file-level errors are
         * reported and skipped, while network, other and unexpected errors end the pass. After a
         * normal end it submits the template once all files are uploaded, and it returns true only
         * when that submission succeeds.
         */
        public boolean loop() {
            boolean isSuccess = true;
            boolean isSubmitSuccess = false;
            // Saves before the first upload so the stored template and the UI reflect the state
            // the pass starts from.
            this.postValidateAndSaveFile();
            while (!template.isSubmited() && !isPaused() && queue != null && queue.size() > 0) {
                try {
                    if (queue.isEmpty()) {
                        this.publishProgress(ALL_FILE_UPLOADED);
                        break;
                    } else {
                        mediaFileCapture = queue.poll();
                    }
                    if (mediaFileCapture != null) {
                        // A file that already has a URL was uploaded in an earlier pass, so
                        // resuming skips it instead of sending it again.
                        if (StringUtil.isNotEmpty(mediaFileCapture.mediaURL)) {
                            //断点续传处理
                            continue;
                        }
                        switch (mediaFileCapture.mediaType) {
                            case "video":
                                // A video needs both its first-frame image and the video file to
                                // exist and be non-empty; otherwise both paths are cleared and the
                                // file is reported as a file error and skipped.
                                if (!checkFileExists(mediaFileCapture.firstFramePath) || !checkFileExists(mediaFileCapture.filePath)) {
                                    mediaFileCapture.setFilePath(null);
                                    mediaFileCapture.setFirstFramePath(null);
                                    AliMonitorConfig.exceptNotEquals("check_uplaod_file_path_empty", identity + ":" + ((mediaFileCapture != null) ? mediaFileCapture.getName() : "no initliazed"));
                                    throw UploadFileException.newFileError("The file format invalid");
                                }
                                try {
                                    // Recomputes each file's code with its stored encrypt type and
                                    // compares it with the stored code. A first-frame mismatch
                                    // marks the file as forged and is reported; a video mismatch
                                    // is only reported and does not change the forge flag.
                                    if (!validateEntrypt(mediaFileCapture.firstFrameEncryptType, mediaFileCapture.firstFrameEncryptCode, mediaFileCapture.firstFramePath)) {
                                        AccountInfo user = MemberInterface.getInstance().getCurrentAccountInfo();
                                        mediaFileCapture.setIsForge(true);
                                        AliMonitorConfig.oneTouchTaskFileCheckReport(identity + " pic", mediaFileCapture.getName(), user != null ? user.aliId : "not initialized");
                                    } else {
                                        mediaFileCapture.setIsForge(false);
                                    }
                                    if (!validateEntrypt(mediaFileCapture.encryptType, mediaFileCapture.encryptCode, mediaFileCapture.filePath)) {
                                        AccountInfo user = MemberInterface.getInstance().getCurrentAccountInfo();
                                        AliMonitorConfig.oneTouchTaskFileCheckReport(identity + " video", mediaFileCapture.getName(), user != null ? user.aliId : "not initialized");
                                    }
                                } catch (FileNotFoundException e) {
                                    throw UploadFileException.newFileError("校验文件不存在:" + e.getMessage());
                                } catch (EncryptException e) {
                                    AliMonitorConfig.fileEncryptError(mediaFileCapture.encryptType, " encrypt error " + e.getMessage());
                                } catch (UnSupportEncryptTypeException e) {
                                    AliMonitorConfig.fileEncryptError(mediaFileCapture.encryptType, " unsupported " + e.getMessage());
                                } catch (Exception e) {
                                    AliMonitorConfig.fileEncryptError(mediaFileCapture.encryptType, " unExcepted " + e.getMessage());
                                }
                                // The frame is uploaded first and saved, so its URL is stored even
                                // if the video upload that follows fails.
                                upload(videoPicModifier);
                                postValidateAndSaveFile();
                                upload(videoVideoModifier);
                                break;
                            case "pic":
                                // Pictures need only the main file; when it is missing, both paths
                                // are cleared and the file is skipped as a file error.
                                if (!checkFileExists(mediaFileCapture.filePath)) {
                                    mediaFileCapture.setFilePath(null);
                                    mediaFileCapture.setFirstFramePath(null);
                                    AliMonitorConfig.exceptNotEquals("check_uplaod_file_path_empty", identity + ":" + ((mediaFileCapture != null) ? mediaFileCapture.getName() : "no initliazed"));
                                    throw UploadFileException.newFileError("The file format invalid");
                                }
                                try {
                                    if (!validateEntrypt(mediaFileCapture.encryptType, mediaFileCapture.encryptCode, mediaFileCapture.filePath)) {
                                        mediaFileCapture.setIsForge(true);
                                        AccountInfo user = MemberInterface.getInstance().getCurrentAccountInfo();
                                        AliMonitorConfig.oneTouchTaskFileCheckReport(identity, mediaFileCapture.getName(), user != null ? user.aliId : "not initialized");
                                    } else {
                                        mediaFileCapture.setIsForge(false);
                                    }
                                } catch (FileNotFoundException e) {
                                    throw UploadFileException.newFileError("校验文件不存在:" + e.getMessage());
                                } catch (EncryptException e) {
                                    AliMonitorConfig.fileEncryptError(mediaFileCapture.encryptType, " encrypt error " + e.getMessage());
                                } catch (UnSupportEncryptTypeException e) {
                                    AliMonitorConfig.fileEncryptError(mediaFileCapture.encryptType, " unsupported " + e.getMessage());
                                } catch (Exception e) {
                                    AliMonitorConfig.fileEncryptError(mediaFileCapture.encryptType, " unExcepted " + e.getMessage());
                                }
                                upload(picModifier);
                                break;
                        }
                        // If the main file still has a path but no URL after uploading, nothing
                        // reported success, so this generic error ends the pass as a failure.
                        if (StringUtil.isNotEmpty(mediaFileCapture.filePath) && StringUtil.isEmpty(mediaFileCapture.mediaURL)) {
                            throw new Exception("upload error");
                        }
                        // Progress is reset and the template saved after each file, so a later
                        // crash or pause keeps the URLs obtained so far.
                        mediaFileCapture.setProgress(0);
                        this.postValidateAndSaveFile();
                    }
                } catch (EncryptException e) {
                    isSuccess = false;
                    mSubmitException = e;
                    break;
                } catch (FileValidateException e) {
                    isSuccess = false;
                    mSubmitException = e;
                    break;
                } catch (UploadFileException e) {
                    // Whatever the error type, the current file's progress is reset and the state
                    // saved before deciding whether to go on.
                    mediaFileCapture.setProgress(0);
                    postValidateAndSaveFile();
                    // File errors and oversize files affect only this file: the error is queued
                    // for the callback and the pass goes on with the next file, leaving this one
                    // without a URL.
                    if (e.getType() == UploadFileException.FILE_ERROR) {
                        postSaveFileError(mediaFileCapture, e);
                        continue;
                    } else if (e.getType() == UploadFileException.FILE_SIZE_OVER_FLOW) {
                        postSaveFileError(mediaFileCapture, e);
                        continue;
                    } else if (e.getType() == UploadFileException.NET_WORK_ERROR) {
                        isSuccess = false;
                        mSubmitException = e;
                        break;
                    } else if (e.getType() == UploadFileException.OTHER_ERROR) {
                        isSuccess = false;
                        mSubmitException = e;
                        break;
                    } else {
                        isSuccess = false;
                        mSubmitException = e;
                        break;
                    }
                } catch (Exception e) {
                    isSuccess = false;
                    mSubmitException = new Exception(" logical error:" + e.getMessage());
                    mediaFileCapture.setProgress(0);
                    postValidateAndSaveFile();
                    break;
                }
            }
            // Final save after the queue loop, whether it ended normally, by error or by
            // interruption.
            postValidateAndSaveFile();
            // A pass ended by submission, pause or restart never submits; only a pass that ran to
            // its end can.
            if (template.isSubmited() || isPaused() || restart) {
                //中断时的判断
            } else {
                //正常退出循环的判断
                if (template.isAlluploaded() != isSuccess) {
                    AliMonitorConfig.exceptNotEquals(identity, " isAllUpload(" + template.isAlluploaded() + ")  equals uploadNoError(" + isSuccess + ")");
                }
                //既没有暂停，也没有中断，正常结束才可以开始提交
                if (!template.isSubmited() && !restart && !isPaused()) {
                    if (template.isAlluploaded()) {
                        this.publishProgress(ALL_FILE_UPLOADED);
                        if (onFileUploadCompletedCallback != null) {
                            try {
                                // Submission is delegated to the callback; if it throws, the
                                // message is kept for onSubmitFailed and the template stays
                                // unsubmitted.
                                isSubmitSuccess = template.isSubmited() || onFileUploadCompletedCallback.submitTemplate();
                            } catch (Exception e) {
                                e.printStackTrace();
                                mSubmitException = new Exception(" submit error:" + e.getMessage());
                            }
                        }
                        // Only after a successful submission is the template marked submitted and
                        // its local copy removed, so a failed submit keeps the data for a retry.
                        if (isSubmitSuccess) {
                            template.setSubmited();
                            deleteFromDataBase();
                        }
                    }
                }
            }
            return isSubmitSuccess;
        }

        /**
         * Removes the stored template only when the callback keeps templates in the database;
         * errors are printed and ignored.
         */
        private void deleteFromDataBase() {
            if (onFileUploadCompletedCallback != null && onFileUploadCompletedCallback.shouldSaveInDB()) {
                try {
                    template.deletFromLocal();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Last error seen by the task, passed to onSubmitFailed; it may be null when the pass
         * ended without an error but also without a submission.
         */
        private Exception mSubmitException;

        /**
         * Chooses one final callback: success when the result is true, paused when the task was
         * paused, failed otherwise. Afterwards the callback and context are dropped, so progress
         * published later reaches no one.
         */
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            if (onFileUploadCompletedCallback != null) {
                if (isSuccess)
                    onFileUploadCompletedCallback.onSubmitSuccess();
                else if (isPaused()) {
                    onFileUploadCompletedCallback.onSubmitPaused();
                } else {
                    onFileUploadCompletedCallback.onSubmitFailed(mSubmitException);
                }
            }
            onFileUploadCompletedCallback = null;
            context = null;
        }

        /**
         * Each failed file and its error are queued for onProgressUpdate, which delivers them in
         * order.
         */
        public void postSaveFileError(AMediaFile mediaCapture, UploadFileException e) {
            // The error is queued before publishing, so each FILE_ERROR_SKIP message finds its
            // matching entry when onProgressUpdate polls.
            mFileErrors.offer(new Object[]{mediaCapture, e});
            this.publishProgress(FILE_ERROR_SKIP);
        }

        /**
         * Publishes FILE_UPDATE and, when the callback wants database storage, saves the whole
         * template; save errors are printed and ignored.
         */
        public void postValidateAndSaveFile() {
            this.publishProgress(FILE_UPDATE);
            if (onFileUploadCompletedCallback != null && onFileUploadCompletedCallback.shouldSaveInDB()) {
                try {
                    template.saveLocally();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Computes the file's code with the given encrypt type and compares it with the stored
         * code using codeEquals; FileEncryptor's exceptions pass through to the caller.
         */
        public boolean validateEntrypt(String encryptType, String originCode, String filepath) throws FileNotFoundException, EncryptException, UnSupportEncryptTypeException {
            FileEncryptor encryptor = new FileEncryptor();
            String encryptCode = encryptor.encrypt(encryptType, filepath);
            return codeEquals(originCode, encryptCode);
        }

        /**
         * Two codes match when they are the same reference or both empty or null; otherwise
         * TextUtils.equals decides, so "abc" against "abd" or a stored code against a null result
         * is a mismatch.
         */
        public static boolean codeEquals(String originCode, String encryptCode) {
            boolean isEncryptEquals = true;
            if (originCode != encryptCode && (!TextUtils.isEmpty(originCode) || !TextUtils.isEmpty(encryptCode))) {
                isEncryptEquals = TextUtils.equals(originCode, encryptCode);
            }
            return isEncryptEquals;
        }

        /**
         * A usable file must have a non-empty path, exist, have non-zero length and not be a
         * directory; each failure other than an empty path is sent to the performance tracker with
         * its length and whether it exists.
         */
        public boolean checkFileExists(String path) {
            if (!StringUtil.isEmpty(path)) {
                File file = new File(path);
                if (!file.exists() || file.length() == 0 || file.isDirectory()) {
                    PerformanceTracker.getInstance().trackUploadFileLength0(file.length(), file.exists());
                    return false;
                } else {
                    return true;
                }
            }
            return false;
        }

        /**
         * Uploads the modifier's file for mediaFileCapture. It checks the source, gets the
         * compressed path (which may create a copy and re-encrypt), checks that result, and then
         * uploads through Django or FS2. Errors are turned into UploadFileException types that
         * decide in loop whether to skip the file or end the pass.
         */
        public void upload(MediaPathModifier modifier) throws UploadFileException {
            if (!checkFileExists(modifier.getPath(mediaFileCapture))) {
                // Both paths are cleared even when only one file is bad, so the whole capture is
                // treated as unusable.
                mediaFileCapture.setFilePath(null);
                mediaFileCapture.setFirstFramePath(null);
                AliMonitorConfig.exceptNotEquals("uplaod_file_path_empty", identity + ":" + ((mediaFileCapture != null) ? mediaFileCapture.getName() : "no initliazed"));
                throw UploadFileException.newFileError("The file format invalid");
            }
            //超过1M 需要缩放 放到temp目录
            String filepath = modifier.getCompressedPath(context, mediaFileCapture);
            if (!checkFileExists(filepath)) {
                mediaFileCapture.setFilePath(null);
                mediaFileCapture.setFirstFramePath(null);
                AliMonitorConfig.exceptNotEquals("uplaod_file_path_empty", identity + ":" + ((mediaFileCapture != null) ? mediaFileCapture.getName() : "no initliazed"));
                throw UploadFileException.newFileError("The file format invalid");
            }
            File file = new File(filepath);
            if (!file.exists() || file.length() == 0 || file.isDirectory()) {
                mediaFileCapture.setFilePath(null);
                mediaFileCapture.setFirstFramePath(null);
                PerformanceTracker.getInstance().trackUploadFileLength0(file.length(), file.exists());
                throw UploadFileException.newFileError("The file format invalid");
            }
            try {
                // Django is used only for MediaFileCaptureFactory instances and only while the
                // transport reports it available; every other case goes through FS2.
                if ((mediaFileCapture instanceof MediaFileCaptureFactory) && FileTransportInterface.getInstance().isDjangoAvailable()) {
                    uploadWithDjango(filepath, modifier);
                } else {
                    uploadWithFs2(filepath, modifier);
                }
            } catch (Throwable e) {
                // Errors thrown by the upload call join errors delivered by the failure callback
                // in the same field, so finally handles both the same way.
                mUploadError = e;
            } finally {
                if (mUploadError != null) {
                    Throwable throwable = mUploadError;
                    mUploadError = null;
                    // Known error messages choose the type: the two response errors become network
                    // errors that end the pass, an invalid format becomes a file error and an
                    // over-limit size becomes an oversize error, both of which skip the file.
                    if (throwable instanceof IOException) {
                        if ("convert response to object error".equals(throwable.getMessage())) {
                            throw UploadFileException.newNetworkError("convert response to object error");
                        }
                        if ("response is empty or response code not 200 ".equals(throwable.getMessage())) {
                            throw UploadFileException.newNetworkError("response is empty or response code not 200 ");
                        }
                        if ("The file format invalid".equals(throwable.getMessage())) {
                            throw UploadFileException.newFileError("The file format invalid");
                        }
                        if ("The file size is over maximum limit.".equals(throwable.getMessage())) {
                            throw UploadFileException.newFileSizeOverFlowError();
                        }
                    }

                    if (throwable instanceof IllegalStateException && "please set upload file before start".equals(throwable.getMessage())) {
                        throw UploadFileException.newFileError("please set upload file before start");
                    }
                    // Any other error, including IOExceptions with unrecognized messages, becomes
                    // an other error, which ends the pass.
                    throw UploadFileException.newOtherError(throwable.getMessage());
                }
            }
        }

        /**
         * Sends the file with a Django upload task; on success the Django id is stored as the URL
         * through the modifier, and on failure the error is saved in mUploadError for upload to
         * convert.
         */
        public void uploadWithDjango(final String filepath, final MediaPathModifier modifier) throws Exception {
            DjangoUploadTask djangoUploadTask = FileTransportInterface.getInstance().createDjangoUploadTask();
            djangoUploadTask.setUploadFile(new File(filepath));
            djangoUploadTask.setCallback(new FileCallback<File, DjangoUploadResult>() {
                private int nowProgress;

                @Override
                public void onStart(FileTask djangoUploadTask, File file) {
                }

                @Override
                public void onUpdate(FileTask djangoUploadTask, File file, long totalSize, long doneLength) {
                    if (!isPaused()) {
                        // Progress is scaled by the modifier's weight: with weight 100, totalSize
                        // 2,000,000 and doneLength 500,000 it is 25. A weight of zero (the video
                        // frame) skips reporting, and nothing is published while paused or when
                        // the value has not changed.
                        if (modifier.getPercentProgress(mediaFileCapture) > 0) {
                            nowProgress = (int) (modifier.getPercentProgress(mediaFileCapture) * doneLength / totalSize);
                            if (nowProgress >= 0 && nowProgress != mediaFileCapture.progress) {
                                mediaFileCapture.setProgress(nowProgress);
                                publishProgress(PROGRESS_UPDATE);
                            }
                        }
                    }
                }

                @Override
                public void onSuccess(FileTask djangoUploadTask, File file, DjangoUploadResult uploadResult) {
                    modifier.setURL(mediaFileCapture, uploadResult.getDjangoId());
                    // Progress is reset once the URL is stored, so the bar restarts at zero for
                    // the next file.
                    mediaFileCapture.setProgress(0);
                }

                @Override
                public void onFailure(FileTask djangoUploadTask, File file, Throwable error) {
                    mediaFileCapture.setProgress(0);
                    error.printStackTrace();
                    mUploadError = error;
                }
            });
            djangoUploadTask.start();
        }

        /**
         * Same flow as uploadWithDjango but through an FS2 upload task; the URL stored on success
         * is the FS2 URL from the result.
         */
        public void uploadWithFs2(final String filepath, final MediaPathModifier modifier) throws Exception {
            Fs2UploadTask fs2UploadTask = FileTransportInterface.getInstance().createFs2UploadTask();
            fs2UploadTask.setUploadFile(new File(filepath));
            fs2UploadTask.setCallback(new FileCallback<File, Fs2UploadResult>() {
                private int nowProgress;

                @Override
                public void onStart(FileTask djangoUploadTask, File file) {
                }

                @Override
                public void onUpdate(FileTask djangoUploadTask, File file, long totalSize, long doneLength) {
                    if (!isPaused()) {
                        if (modifier.getPercentProgress(mediaFileCapture) > 0) {
                            // Uses the same weighted calculation as the Django callback,
                            // publishing only when the whole-percent value changes.
                            nowProgress = (int) (modifier.getPercentProgress(mediaFileCapture) * doneLength / totalSize);
                            if (nowProgress >= 0 && nowProgress != mediaFileCapture.progress) {
                                mediaFileCapture.setProgress(nowProgress);
                                publishProgress(PROGRESS_UPDATE);
                            }
                        }
                    }
                }

                @Override
                public void onSuccess(FileTask djangoUploadTask, File file, Fs2UploadResult uploadResult) {
                    modifier.setURL(mediaFileCapture, uploadResult.getFs_url());
                    mediaFileCapture.setProgress(0);
                }

                @Override
                public void onFailure(FileTask djangoUploadTask, File file, Throwable error) {
                    mediaFileCapture.setProgress(0);
                    // The error is recorded here and turned into an UploadFileException by
                    // upload's finally block.
                    mUploadError = error;
                }
            });
            fs2UploadTask.start();
        }

        /**
         * Dispatches each progress code to its callback method, and ignores a call with no code or
         * with no callback left.
         */
        protected void onProgressUpdate(Integer... update) {
            super.onProgressUpdate(update);
            if (update == null || update[0] == null) {
                return;
            }
            switch (update[0]) {
                case PROGRESS_UPDATE:
                    if (onFileUploadCompletedCallback != null) {
                        onFileUploadCompletedCallback.onFileProgressChanged();
                    }
                    break;
                case FILE_UPDATE:
                    if (onFileUploadCompletedCallback != null) {
                        onFileUploadCompletedCallback.onFileUploadSizeChanged();
                    }
                    break;
                case ALL_FILE_UPLOADED:
                    if (onFileUploadCompletedCallback != null) {
                        onFileUploadCompletedCallback.onUploadSuccess();
                    }
                    break;
                case FILE_ERROR_SKIP:
                    // Exactly one queued error is taken for each FILE_ERROR_SKIP published by
                    // postSaveFileError, so errors reach the callback in the order they happened;
                    // an incomplete entry is dropped.
                    Object[] fileError = mFileErrors.poll();
                    if (onFileUploadCompletedCallback != null) {
                        if (fileError != null && fileError[0] != null && fileError[1] != null) {
                            onFileUploadCompletedCallback.onOneFileError((AMediaFile) fileError[0], (UploadFileException) fileError[1]);
                        }
                    }
                    break;
            }
        }
    }
}
