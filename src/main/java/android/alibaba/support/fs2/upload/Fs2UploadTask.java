/*
 * Uploads one file through an upload handler and reports start, progress, success and failure to a
 * typed callback. start() runs the upload on the calling thread and calls the callback directly,
 * while asyncStart() runs it on an executor and relays each event through an Android Handler bound
 * to the thread that called asyncStart(). run() is guarded by tryClaim() so only one upload runs
 * at a time, creates a default downloader and upload handler if none were injected, and bridges
 * the handler's untyped callbacks into the onUpload* methods. Success and failure are also
 * recorded with PerformanceTracker, using the start time and file size.
 */
package android.alibaba.support.fs2.upload;

import android.alibaba.support.analytics.PerformanceTracker;
import android.os.Handler;
import android.os.Message;

import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.FileUploadTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.network.task.internal.Downloader;
import com.alibaba.intl.android.network.task.internal.UploadHandler;

import java.io.File;
import java.util.concurrent.Executor;

import unnamed.PriorityThreadExecutor;
import unnamed.DownloadResource;
import unnamed.FileDownloader;

/**
 * fs2文件上传实现类
 */
public class Fs2UploadTask implements Handler.Callback,FileUploadTask {

    /**
     * Message codes sent to the Handler in async mode; handleMessage() switches on them to choose
     * the callback method.
     */
    private static final int MSG_START = 1;
    private static final int MSG_UPDATE = 2;
    private static final int MSG_SUCCESS = 3;
    private static final int MSG_FAILURE = 4;

    /**
     * Receives the events; null is allowed, and then events are dropped, though tracking still
     * happens.
     */
    private FileCallback<File, Fs2UploadResult> callback;

    private Downloader<File> downloader;

    private UploadHandler<Fs2UploadResult> uploadHandler;

    public static final int SECURE_LEVEL = 1;

    private int secureLevel;
    private File file;

    boolean isAsync = true;

    /**
     * Volatile so isRunning() sees the latest value without a lock; writes that claim it go
     * through tryClaim().
     */
    private volatile boolean isRunning;

    private Handler handler;

    /**
     * Set by onUploadStart() and setUploadFile() and passed to PerformanceTracker; fileSize stays
     * 0 if no non-null file was set.
     */
    long startTime = 0;
    long fileSize = 0;


    public Fs2UploadTask(Downloader<File> downloader, UploadHandler<Fs2UploadResult> uploadHandler) {
        this.downloader = downloader;
        this.uploadHandler = uploadHandler;
    }

    public Fs2UploadTask() {
        this(null, null);
    }



    @Override
    public void start() {
        // This check is not atomic, so two starts can both pass it; run() still lets only one
        // through via tryClaim().
        if(!isRunning) {
            isAsync = false;
            run();
        }
    }

    @Override
    public void asyncStart() {
        // A Handler made without a Looper binds to the calling thread's Looper, so callbacks
        // arrive on the thread that called asyncStart(), not the executor thread.
        handler = new Handler(this);
        isAsync = true;
        PriorityThreadExecutor.getInstance().execute(this);
    }

    @Override
    public void asyncStart(Executor executor) {
        handler = new Handler(this);
        isAsync = true;
        executor.execute(this);
    }

    @Override
    public void cancel() {
        // The handler is created lazily in run(), so cancel before run() does nothing when none
        // was injected.
        if(uploadHandler != null) {
            uploadHandler.cancel();
        }
    }

    /**
     * Synchronized check-and-set, so two threads calling run() at once cannot both start an
     * upload.
     */
    private synchronized boolean tryClaim() {
        if(isRunning) {
            return false;
        }
        isRunning = true;
        return true;
    }

    @Override
    public void run() {
        if(tryClaim()) {

            // Called before the try, so the start event and startTime are recorded even if
            // creating the resource then fails.
            onUploadStart();

            try {
                if(downloader == null) {
                    downloader = new FileDownloader();
                }
                DownloadResource resource = downloader.createResource(file);
                if(uploadHandler == null) {
                    uploadHandler = new Fs2UploadHandler(this, file);
                }
                // The raw FileCallback's Object methods cast and forward to the typed overloads
                // below, which route to the onUpload* methods so events go through the sync or
                // async dispatch.
                uploadHandler.doUpload(resource, secureLevel, new FileCallback() {
                    @Override
                    public void onStart(FileTask task, Object target) {
                        onStart(task, (File) target);
                    }

                    @Override
                    public void onUpdate(FileTask task, Object target, long current, long total) {
                        onUpdate(task, (File) target, current, total);
                    }

                    @Override
                    public void onSuccess(FileTask task, Object target, Object result) {
                        onSuccess(task, (File) target, (Fs2UploadResult) result);
                    }

                    @Override
                    public void onFailure(FileTask task, Object target, Throwable e) {
                        onFailure(task, (File) target, e);
                    }

                    // Start is already reported by onUploadStart()
                    public void onStart(FileTask task, File target) {
                    }

                    public void onUpdate(FileTask task, File target, long current, long total) {
                        Fs2UploadTask.this.onUploadUpdate(current, total);
                    }

                    public void onSuccess(FileTask task, File target, Fs2UploadResult result) {
                        Fs2UploadTask.this.onUploadSuccess(result);
                    }

                    public void onFailure(FileTask task, File target, Throwable e) {
                        Fs2UploadTask.this.onUploadFailure(e);
                    }
                });
            }catch(Throwable e) {
                e.printStackTrace();
                onUploadFailure(e);
            }finally {
                // Cleared once doUpload returns or throws, so the same task can be started again.
                isRunning = false;
            }
        }
    }

    public void setSecureLevel(int secureLevel) {
        this.secureLevel = secureLevel;
    }

    protected void onUploadStart() {
        if(isAsync) {
            handler.sendEmptyMessage(MSG_START);
        } else {
            if(callback != null) {
                callback.onStart(this, file);
            }
        }
        // Taken after the start event is sent, so the tracked duration excludes a synchronous
        // onStart callback.
        startTime = System.currentTimeMillis();
    }

    protected void onUploadUpdate(long current, long total) {
        if(isAsync) {
            // Progress is packed as a long array, e.g. 512 of 2048 bytes gives {512, 2048};
            // handleMessage() reads index 0 as current and 1 as total.
            Message message = handler.obtainMessage(MSG_UPDATE, new long[]{current, total});
            handler.sendMessage(message);
        } else {
            if(callback != null) {
                callback.onUpdate(this, file, current, total);
            }
        }
    }

    protected void onUploadSuccess(Fs2UploadResult result) {
        if(isAsync) {
            Message message = handler.obtainMessage(MSG_SUCCESS, result);
            handler.sendMessage(message);
        } else {
            if(callback != null) {
                callback.onSuccess(this, file, result);
            }
        }
       // Status "1" marks success, with an empty message; the last argument is whether the file
       // still exists.
       PerformanceTracker.getInstance().trackUploading("FileServer2",startTime,"1",fileSize,"",file != null && file.exists());
    }

    protected void onUploadFailure(Throwable e) {
        if(isAsync) {
            Message message = handler.obtainMessage(MSG_FAILURE, e);
            handler.sendMessage(message);
        } else {
            if(callback != null) {
                callback.onFailure(this, file, e);
            }
        }
        // Status "0" marks failure; a null throwable is logged as the text "null" instead of
        // failing on getMessage().
        PerformanceTracker.getInstance().trackUploading("FileServer2",startTime,"0",fileSize,e == null ? "null" : e.getMessage(),file != null && file.exists());
    }

    @Override
    public void setUploadFile(File file) {
        this.file = file;
        if(file != null)
        {
            // The size is read once here, so it must be set before run(); a null file leaves the
            // earlier fileSize.
            fileSize = file.length();
        }
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    public void setCallback(FileCallback<File, Fs2UploadResult> callback) {
        this.callback = callback;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returns false for unknown codes so the Handler falls back to its own handleMessage().
        boolean handled = false;
        if(message.what == MSG_START) {
            if(callback != null) {
                callback.onStart(this, file);
            }
            handled = true;
        } else if(message.what == MSG_UPDATE) {
            if(callback != null) {
                // Unpacks the long array built in onUploadUpdate().
                long[] result = (long[])message.obj;
                callback.onUpdate(this, file, result[0], result[1]);
            }
            handled = true;
        } else if(message.what == MSG_SUCCESS) {
            if(callback != null) {
                callback.onSuccess(this, file, (Fs2UploadResult)message.obj);
            }
            handled = true;
        } else if(message.what == MSG_FAILURE) {
            if(callback != null) {
                callback.onFailure(this, file, (Throwable) message.obj);
            }
            handled = true;
        }
        return handled;
    }
}
