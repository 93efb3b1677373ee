/*
 * Downloads a URL into the disk cache and reports start, progress, success or failure to an
 * optional FileCallback. run() does the work on whichever thread calls it: the caller's own thread
 * for start(), or an executor's thread for asyncStart. Each event is wrapped in a Message and
 * posted to a Handler that was built with this object as its Handler.Callback. As a result,
 * handleMessage invokes the callback on the handler's thread, not on the download thread. The url,
 * file type, name generator and callback are plain fields, so they should be set before the task
 * starts.
 */
package android.alibaba.support.fs2.download;

import android.alibaba.support.fs2.executor.FileExecutor;
import android.nirvana.core.cache.DiskManager;
import android.nirvana.core.cache.name.FileNameGenerator;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.network.task.internal.Downloader;
import com.pnf.dex2jar2;

import java.io.File;
import java.util.concurrent.Executor;

import unnamed.DownloadResource;
import unnamed.UrlDownloader;

public class Fs2DownloadTaskImpl implements Fs2DownloadTask, Handler.Callback{

    private static final String TAG = "Fs2DownloadTaskImpl";

    private static final int MSG_START = 1;
    private static final int MSG_UPDATE = 2;
    private static final int MSG_SUCCESS = 3;
    private static final int MSG_FAILURE = 4;
    // 缓存组
    public static final String TEMP = "app_temp";

    private String url;
    private String fileType;
    private FileCallback<String, File> callback;
    private Downloader<String> downloader;
    private Fs2DownloadTask.FsFileNameGenerator fileNameGenerator;

    /**
     * Volatile so other threads see it. It is true only while run() is executing and is cleared in
     * the finally block, whether the download succeeds or fails.
     */
    private volatile boolean isRunning;

    /**
     * Created at construction with no explicit Looper, so it binds to the constructing thread's
     * Looper. That thread must have one, and every callback is delivered there.
     */
    private Handler handler = new Handler(this);

    public Fs2DownloadTaskImpl() {
        downloader = new UrlDownloader();
    }
    @Override
    public void start() {
        // Runs the whole download on the caller's thread. Callbacks are still posted through the
        // handler, so on the handler's own thread they arrive only after start() returns.
        run();
    }

    @Override
    public void asyncStart() {
        asyncStart(FileExecutor.getFileExecutor());

    }

    @Override
    public void asyncStart(Executor executor) {
        // The task is itself the Runnable, so the executor calls run().
        executor.execute(this);
    }

    @Override
    public void cancel() {

    }

    @Override
    public void setCallback(FileCallback<String, File> callback) {
        this.callback = callback;
    }

    @Override
    public void setDownloader(Downloader<String> downloader) {
        this.downloader = downloader;
    }

    @Override
    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    @Override
    public void setFileNameGenerator(Fs2DownloadTask.FsFileNameGenerator fileNameGenerator) {
        this.fileNameGenerator = fileNameGenerator;
    }

    @Override
    public void setDownloadUrl(String downloadUrl) {
        dex2jar2.setState(dex2jar2.isActive() ? 1 : 0);
        if(!TextUtils.isEmpty(downloadUrl) && downloadUrl.startsWith("//")){
            downloadUrl = "http:" + downloadUrl;
        }
        this.url = downloadUrl;


    }


    /**
     * 系统下载文件，会在缓存管理器里面作记录
     */
    @Override
    public void run() {
        dex2jar2.setState(dex2jar2.isActive() ? 1 : 0);
        isRunning = true;
        // Posted before any network work, so onStart is queued ahead of every progress message.
        onDownloadStart();
        try {
            final DownloadResource resource = downloader.createResource(url);

            // With no file type set, the file goes into the TEMP cache group.
            String groupName = TextUtils.isEmpty(fileType)?TEMP:fileType;
            // The cache manager writes the resource stream into the group, keyed by the URL. A
            // custom name generator is adapted only when one was set; otherwise null is passed to
            // the cache manager.
            File file = DiskManager.getInstance().createFile(
                    groupName,
                    url,
                    resource.getStream(),
                    fileNameGenerator == null ? null : new FileNameGenerator() {
                        @Override
                        public String generate(String s) {
                            return fileNameGenerator.generate(s);
                        }
                    },
                    new DiskManager.Callback() {
                        @Override
                        public void onUpdate(DiskManager diskManager, String s, long l) {
                            // Reports the resource's total length together with the byte count l
                            // that the cache manager passes on each update.
                            onDownloadUpdate(resource.getLength(), l);
                        }
                    }
            );

            onDownloadCompleted(file);

        }catch (Throwable e){
            e.printStackTrace();
            onDownloadFailed(e);
        }finally {
            isRunning = false;
        }
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }


    protected void onDownloadStart() {
        dex2jar2.setState(dex2jar2.isActive() ? 1 : 0);
        handler.sendEmptyMessage(MSG_START);
    }

    protected void onDownloadUpdate(long size, long downloaded) {
        // Both numbers travel in one long[] as msg.obj. handleMessage reads index 0 as the total
        // and index 1 as the bytes downloaded.
        long[] data = { size, downloaded };
        Message msg = handler.obtainMessage(MSG_UPDATE, data);
        handler.sendMessage(msg);
    }

    protected void onDownloadFailed(Throwable error) {
        dex2jar2.setState(dex2jar2.isActive() ? 1 : 0);
        Message msg = handler.obtainMessage(MSG_FAILURE, error);
        handler.sendMessage(msg);
    }

    protected void onDownloadCompleted(File file) {
        dex2jar2.setState(dex2jar2.isActive() ? 1 : 0);
        Message msg = handler.obtainMessage(MSG_SUCCESS, file);
        handler.sendMessage(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        dex2jar2.setState(dex2jar2.isActive() ? 1 : 0);

        // Start message
        if (msg.what == MSG_START) {
            if(callback != null){
                callback.onStart(this, url);
            }
            return true;
        }

        // Update message
        if (msg.what == MSG_UPDATE) {
            if(callback != null){
                long[] data = (long[]) msg.obj;
                callback.onUpdate(this, url, data[0], data[1]);
            }
            return true;
        }

        // Success message
        if (msg.what == MSG_SUCCESS) {
            if(callback != null){
                callback.onSuccess(this, url, (File) msg.obj);
            }
            return true;
        }

        // Failure message
        if (msg.what == MSG_FAILURE) {
            if(callback != null){
                callback.onFailure(this, url, (Throwable) msg.obj);

            }
            return true;
        }

        return false;
    }

}
