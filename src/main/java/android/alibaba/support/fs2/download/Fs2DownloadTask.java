/*
 * Downloads one URL into a file under the disk cache and reports start, progress, success or
 * failure to an optional FileCallback. The URL is normalized by setDownloadUrl, and the download
 * runs in run(), either inline through start() or on an executor. The worker only posts messages
 * to a Handler bound to the thread that built the task, so handleMessage calls the callback on
 * that thread. Setters must be called before the task starts, because run() reads the downloader,
 * file type, name generator and URL when it begins.
 */
package android.alibaba.support.fs2.download;

import android.nirvana.core.cache.DiskManager;
import android.nirvana.core.cache.name.FileNameGenerator;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.intl.android.network.NetworkTrackListener;
import com.alibaba.intl.android.network.task.FileDownloadTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.network.task.internal.Downloader;

import java.io.File;
import java.net.URL;
import java.util.concurrent.Executor;

import unnamed.AppLog;
import unnamed.DownloadResource;
import unnamed.NetworkSwitches;
import unnamed.PriorityThreadExecutor;
import unnamed.UrlDownloader;

/**
 * Acts as its own Handler callback and its own Runnable: run() executes the download and
 * handleMessage() passes the results on.
 */
public class Fs2DownloadTask implements Handler.Callback, FileDownloadTask {
    private static final int MSG_START = 0X01;
    private static final int MSG_UPDATE = 0X02;
    private static final int MSG_SUCCESS = 0X03;
    private static final int MSG_FAILURE = 0X04;

    private Downloader<String> downloader = new UrlDownloader();
    private Handler handler;
    private String url;
    private FileCallback<String, File> callback;
    private volatile boolean isRunning;
    private String fileType = "app_temp";
    private FsFileNameGenerator fileNameGenerator;

    public Fs2DownloadTask() {
        // Handler(Callback) binds to the current thread's Looper, so the constructing thread needs
        // a Looper, and every callback runs there.
        handler = new Handler(this);
    }

    @Override
    public void start() {
        run();
    }

    @Override
    public void asyncStart() {
        PriorityThreadExecutor.getInstance().execute(this);
    }

    @Override
    public void asyncStart(Executor executor) {
        executor.execute(this);
    }

    @Override
    public void cancel() {

    }

    public void setCallback(FileCallback<String, File> callback) {
        this.callback = callback;
    }

    public void setDownloader(Downloader<String> downloader) {
        this.downloader = downloader;
    }

    public void setFileType(String type) {
        this.fileType = type;
    }

    public void setFileNameGenerator(FsFileNameGenerator generator) {
        this.fileNameGenerator = generator;
    }

    @Override
    public void setDownloadUrl(String url, NetworkTrackListener listener) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("//")) {
                if (listener != null) {
                    listener.trackUrlNoScheme(url);
                }
                url = "http:" + url;
            }
        }
        // switch to https for hosts registered as https-capable
        if (NetworkSwitches.isHttpsEnabled()) {
            // A null or malformed URL makes new URL throw; the exception is only logged, and the
            // URL is stored unchanged.
            try {
                URL u = new URL(url);
                for (String host : NetworkSwitches.getHttpsHostSuffixes()) {
                    if (!url.startsWith("https") && u.getHost().endsWith(host)) {
                        url = url.replaceFirst("http", "https");
                        break;
                    }
                }
            } catch (Exception e) {
                AppLog.debug(Fs2DownloadTask.class.getSimpleName(), e.getMessage());
            }
        }
        this.url = url;
    }

    @Override
    public void run() {
        // The flag is set before the start message is posted, so isRunning() already reports true
        // while onStart is queued.
        isRunning = true;
        onDownloadStart();
        try {
            final DownloadResource resource = downloader.createResource(url);
            // The fallback applies only when the type was set to null or empty, because the field
            // defaults to "app_temp".
            String type = TextUtils.isEmpty(fileType) ? "attachment_temp" : fileType;
            File file = DiskManager.getInstance().createFile(type, url, resource.getStream(),
                    fileNameGenerator, new DiskManager.Callback() {
                        @Override
                        public void onUpdate(DiskManager mgr, String name, long downloadSize) {
                            // The total comes from the resource length and the downloaded count
                            // from DiskManager, so each progress report carries (total, bytes so
                            // far).
                            Fs2DownloadTask.this.onDownloadUpdate(resource.getLength(), downloadSize);
                        }
                    });
            onDownloadCompleted(file);
        } catch (Throwable e) {
            e.printStackTrace();
            onDownloadFailed(e);
        } finally {
            // The flag clears as soon as the worker returns, which can be before the success or
            // failure message reaches the callback.
            isRunning = false;
        }
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    protected void onDownloadStart() {
        handler.sendEmptyMessage(MSG_START);
    }

    protected void onDownloadUpdate(long total, long downloadSize) {
        // Index 0 holds the total and index 1 the downloaded bytes; handleMessage unpacks them in
        // this order.
        long[] updates = new long[] {
                total, downloadSize
        };
        Message msg = handler.obtainMessage(MSG_UPDATE, updates);
        handler.sendMessage(msg);
    }

    protected void onDownloadFailed(Throwable e) {
        Message msg = handler.obtainMessage(MSG_FAILURE, e);
        handler.sendMessage(msg);
    }

    protected void onDownloadCompleted(File file) {
        Message msg = handler.obtainMessage(MSG_SUCCESS, file);
        handler.sendMessage(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The callback is read when the message is delivered, not when it is posted, so a callback
        // set after start still gets the messages that follow.
        if (msg.what == MSG_START) {
            if (callback != null) {
                callback.onStart(this, url);
            }
            return true;
        } else if (msg.what == MSG_UPDATE) {
            if (callback != null) {
                long[] updates = (long[]) msg.obj;
                callback.onUpdate(this, url, updates[0], updates[1]);
            }
            return true;
        } else if (msg.what == MSG_SUCCESS) {
            if (callback != null) {
                callback.onSuccess(this, url, (File) msg.obj);
            }
            return true;
        } else if (msg.what == MSG_FAILURE) {
            if (callback != null) {
                callback.onFailure(this, url, (Throwable) msg.obj);
            }
            return true;
        }
        // Returning false for an unknown what lets Handler fall back to its own handleMessage.
        return false;
    }

    public interface FsFileNameGenerator extends FileNameGenerator {

    }
}
