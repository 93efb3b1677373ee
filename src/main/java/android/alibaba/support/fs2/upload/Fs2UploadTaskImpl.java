/*
 * Runs one file upload as a task and relays its events to a FileCallback. run() claims the task
 * with a synchronized flag, fills in a FileDownloader and an Fs2UploadHandler when none were
 * injected, and passes an inner callback to the handler's doUpload. The inner callback forwards
 * progress, success and failure to the onUpload* methods. When isAsync is true, those methods post
 * Messages to a Handler created by asyncStart, and handleMessage calls the user callback on that
 * Handler's thread. When isAsync is false, the callback is called directly on the running thread.
 * Success and failure are also recorded with PerformanceTracker, using the start time and the file
 * size captured by setUploadFile.
 */
package android.alibaba.support.fs2.upload;

import android.alibaba.support.analytics.PerformanceTracker;
import android.alibaba.support.fs2.executor.FileExecutor;
import android.os.Handler;
import android.os.Message;

import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.network.task.internal.Downloader;
import com.alibaba.intl.android.network.task.internal.UploadHandler;
import com.pnf.dex2jar2;

import java.io.File;
import java.util.concurrent.Executor;

import unnamed.DownloadResource;
import unnamed.FileDownloader;

public class Fs2UploadTaskImpl implements Fs2UploadTask, Handler.Callback {

    private static final int MSG_START = 1;
    private static final int MSG_UPDATE = 2;
    private static final int MSG_SUCCESS = 3;
    private static final int MSG_FAILURE = 4;


    private Downloader<File> downloader;
    private UploadHandler<Fs2UploadResult> uploadHandler;
    private FileCallback<File, Fs2UploadResult> callback;

    private File file;
    private Handler handler;

    /**
     * Volatile so other threads see it. It is set only through tryClaim and cleared in run's
     * finally block.
     */
    private volatile boolean isRunning;
    private int secureLevel;
    /**
     * start() sets this to false and asyncStart sets it back to true.
     */
    boolean isAsync = true;
    
    public Fs2UploadTaskImpl(Downloader<File> downloader, UploadHandler<Fs2UploadResult> uploadHandler) {
        this.downloader = downloader;
        this.uploadHandler = uploadHandler;
    }

    public Fs2UploadTaskImpl() {
        this(null, null);
    }

    @Override
    public void start() {
        // This is an early check only; run repeats the claim atomically through tryClaim.
        if (!isRunning) {
        	isAsync = false;
            run();
        }
    }

    @Override
    public void asyncStart() {
        asyncStart(FileExecutor.getFileExecutor());
    }

    @Override
    public void asyncStart(Executor executor) {

        isAsync = true;
        // A new Handler is made on each asyncStart and bound to the calling thread's Looper.
        // Callbacks therefore arrive on the thread that called asyncStart, and that thread must
        // have a Looper.
        handler = new Handler(this);
        executor.execute(this);
    }

    @Override
    public void cancel() {
        // Only forwards to the upload handler. Before run creates the default handler,
        // uploadHandler is null and cancel has no effect.
        if (uploadHandler != null) {
            uploadHandler.cancel();
        }
    }
    /**
     * startTime is set in onUploadStart and fileSize in setUploadFile, and both feed the tracker.
     * fileSize stays -1 if no file was ever set.
     */
    long startTime = 0;
    long fileSize = -1;

    /**
     * Synchronized so that when two threads call run at once, only one gets past. The other
     * returns without any callback.
     */
    private synchronized boolean tryClaim() {
        if (isRunning) {
            return false;
        }
        isRunning = true;
        return true;
    }

    @Override
    public void run() {
        dex2jar2.setState(dex2jar2.isActive() ? 1 : 0);
        if (tryClaim()) {
            onUploadStart();

            try {

                if (downloader == null) {
                    // Defaults are created lazily and then kept, so a task reused later keeps the
                    // same downloader and upload handler.
                    downloader = new FileDownloader();
                }

                // 将上传文件作为数据源，创建DownloadResource
                DownloadResource resource = downloader.createResource(file);

                if (uploadHandler == null) {
                    uploadHandler = new Fs2UploadHandler(this, file);
                }

                // 上传文件并通过回调返回结果
                uploadHandler.doUpload(resource, secureLevel, new FileCallback<File, Fs2UploadResult>() {

                    @Override
                    public void onStart(FileTask fileTask, File file) {

                    }

                    @Override
                    public void onUpdate(FileTask fileTask, File file, long length, long currentLength) {
                        onUploadUpdate(length, currentLength);
                    }

                    @Override
                    public void onSuccess(FileTask fileTask, File file, Fs2UploadResult fs2UploadResult) {
                        onUploadSuccess(fs2UploadResult);
                    }

                    @Override
                    public void onFailure(FileTask fileTask, File file, Throwable throwable) {
                        onUploadFailure(throwable);
                    }
                });

            } catch (Throwable e) {
                e.printStackTrace();
                onUploadFailure(e);
            } finally {
                // Cleared only after doUpload returns, so the task can be started again once the
                // upload has finished.
                isRunning = false;
            }
        }
    };

    // 安全图片的处理级别
    @Override
    public void setSecureLevel(int level) {
        secureLevel = level;
    }

    protected void onUploadStart() {
        dex2jar2.setState(dex2jar2.isActive() ? 1 : 0);
    	if (isAsync) {
	        handler.sendEmptyMessage(MSG_START);
    	}else {
            if (callback != null) {
                callback.onStart(this, file);
            }
    	}
        // Recorded after the start notification and used as the base time for the tracker's upload
        // timing.
        startTime = System.currentTimeMillis();
    }

    protected void onUploadUpdate(long length, long currentLength) {
    	if (isAsync) {
	    	long[] data = {length, currentLength};
	        Message msg = handler.obtainMessage(MSG_UPDATE, data);
        	handler.sendMessage(msg);
    	}else {
            if (callback != null) {
                callback.onUpdate(this, file, length, currentLength);
            }
    	}
    }

    protected void onUploadSuccess(Fs2UploadResult result) {
        dex2jar2.setState(dex2jar2.isActive() ? 1 : 0);
    	if (isAsync) {
	        Message msg = handler.obtainMessage(MSG_SUCCESS, result);
	        handler.sendMessage(msg);
    	}else {
            if (callback != null) {
                callback.onSuccess(this, file, result);
            }
    	}
        // Records "1" for success, along with the size captured earlier and whether the file still
        // exists.
        PerformanceTracker.getInstance().trackUploading("FileServer2", startTime, "1", fileSize, "", file == null?false:file.exists());
    }

    protected void onUploadFailure(Throwable error) {
        dex2jar2.setState(dex2jar2.isActive() ? 1 : 0);
    	if (isAsync) {
	        Message msg = handler.obtainMessage(MSG_FAILURE, error);
	        handler.sendMessage(msg);
    	}else {
            if (callback != null) {
                callback.onFailure(this, file, error);
            }
    	}
        // Records "0" for failure, with the error message, or "null" when there is no error
        // object.
        PerformanceTracker.getInstance().trackUploading("FileServer2", startTime, "0", fileSize, (error == null?"null":error.getMessage()), file == null?false:file.exists());
    }

    @Override
    public void setUploadFile(File file) {
        dex2jar2.setState(dex2jar2.isActive() ? 1 : 0);
        this.file = file;
        if (file != null) {
            // The size is captured when the file is set. A null file leaves both the previous size
            // and the field unchanged, except that file itself becomes null.
            this.fileSize = file.length();
        }
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void setCallback(FileCallback<File, Fs2UploadResult> callback) {
        this.callback = callback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        dex2jar2.setState(dex2jar2.isActive() ? 1 : 0);

        // Start message
        if (msg.what == MSG_START) {
            if (callback != null) {
                callback.onStart(this, file);
            }
            return true;
        }

        // Update message
        if (msg.what == MSG_UPDATE) {
            if (callback != null) {
                long[] data = (long[]) msg.obj;
                callback.onUpdate(this, file, data[0], data[1]);
            }
            return true;
        }

        // Success message
        if (msg.what == MSG_SUCCESS) {
            if (callback != null) {
                callback.onSuccess(this, file, (Fs2UploadResult) msg.obj);
            }
            return true;
        }

        // Failure message
        if (msg.what == MSG_FAILURE) {
            if (callback != null) {
                callback.onFailure(this, file, (Throwable) msg.obj);

            }
            return true;
        }

        return false;
    }
}
