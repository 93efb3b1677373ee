/*
 * Downloads one task over HttpURLConnection into a temp file named after the target plus
 * ".download", and renames it to the target once it passes the md5 check. download checks the
 * pause and cancel flags, then calls runWithRetry, and reports the outcome through the listener.
 * runWithRetry repeats downloadFile while the code is -12. downloadFile serves cache hits or calls
 * fetchToFile, which resumes with a Range header when a temp file exists and streams the body
 * through writeStream. Every step records its outcome in task.code and task.success, and the
 * volatile paused and cancelled flags, set from other threads, stop the read loop.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.pnf.dex2jar2;
import com.taobao.downloader.download.IDownloader;
import com.taobao.downloader.download.IListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 *
 * 使用HttpURLConnection完成下载任务
 * 目前支持断点续传和从文件头下载两种模式
 */
public class HttpDownloader implements IDownloader {

    private static final String TAG = "Downloader";
    private static final DownloadConfig2 DEFAULT_CONFIG = new DownloadConfig2();
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final String TEMP_SUFFIX = ".download";

    private IListener listener;
    private String saveDir;
    /**
     * Running byte count sent to the listener; a first attempt sets it to the resumed offset, and
     * each written chunk adds to it.
     */
    private long progress = 0;
    private DownloadConfig2 config;
    /**
     * Written by pause from another thread and read in the writeStream loop; volatile so the loop
     * sees the change on its next pass. Nothing here sets either flag back to false, so once set
     * it fails every later download call on this instance.
     */
    private volatile boolean paused;
    private volatile boolean cancelled;

    public DownloadConfig2 getConfig() {
        // Without a config set, the shared static default is used.
        return (null == config ? DEFAULT_CONFIG : config);
    }

    public void setConfig(DownloadConfig2 config) {
        this.config = config;
    }

    /**
     *
     * @see com.taobao.downloader.download.IDownloader#cancel()
     */
    @Override
    public void cancel() {
        cancelled = true;
    }

    /**
     *
     * @see com.taobao.downloader.download.IDownloader#pause()
     */
    @Override
    public void pause() {
        paused = true;
    }

    /**
     *
     * @see com.taobao.downloader.download.IDownloader#download(DownloadTask, com.taobao.downloader.download.IListener)
     */
    @Override
    public void download(DownloadTask task, IListener listener) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        this.listener = listener;
        this.saveDir = task.saveDir;

        // Cancel is checked before pause, so with both flags set the code is -16.
        if (cancelled) {
            DownloadUtils.countMonitor(task.info.url, "user cancel");
            task.success = false;
            task.code = -16;
        } else if (paused) {
            DownloadUtils.countMonitor(task.info.url, "user pause");
            task.success = false;
            task.code = -17;
        } else {
            runWithRetry(task);
        }

        // Success covers both a fresh download (code 10) and a cache hit (code 11).
        if (task.success) {
            DownloadUtils.countMonitor(task.info.url, "success");
            reportResult(task);
        } else {
            DownloadUtils.countMonitor(task.info.url, "fail " + task.code);
            reportError(task);
        }

    }

    /**
     * Runs downloadFile and repeats it only while it ends with -12, sleeping retriedTimes ×
     * retryDelay before each repeat; with a retryDelay of 1000 the waits are 1000, 2000 and 3000
     * ms. The loop ends when retriedTimes reaches maxRetries or canRetry() is false. With
     * maxRetries 3, for example, retriedTimes goes 1, 2, 3 and the check 3 < 3 stops it, so at
     * most three attempts run.
     */
    private void runWithRetry(DownloadTask task) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        DownloadConfig2 config = getConfig();

        int retriedTimes = 0;
        do {
            // Retries pass true so that fetchToFile does not reset progress.
            downloadFile(task, 0 < retriedTimes);
            if (-12  == task.code) {
                retriedTimes++;
                try {
                    Thread.sleep(retriedTimes * config.retryDelay);
                    DownloadUtils.countMonitor(task.info.url, "retry " + retriedTimes);
                    Log.d(TAG, "retry download after wait " + retriedTimes * config.retryDelay);
                } catch (InterruptedException ex) {
                    // An interrupt is restored on the thread and no further retry runs.
                    Thread.currentThread().interrupt();
                    break;
                }
            } else {
                break;
            }
        } while (retriedTimes < config.maxRetries && config.canRetry());
    }

    /**
     *
     * @param task 下载任务
     * @param debug 为true表示本次为重试，此时不重置进度
     */
    private void downloadFile(DownloadTask task, boolean debug) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        URL rUrl = null;
        try {
            rUrl = new URL(task.info.url);
        } catch (Throwable e) {
            DownloadUtils.countMonitor(task.info.url, "exception: new url");
            Log.e(TAG, "on exception", e);
            task.code = -10;
            return;
        }

        // Without a fileName, the last segment of the URL's file part is used; a URL file of
        // "/pkg/app.apk" gives "app.apk".
        String name = TextUtils.isEmpty(task.info.fileName) ? new File(rUrl.getFile()).getName() : task.info.fileName;
        File file = new File(saveDir, name);
        File downloading = new File(saveDir, name + TEMP_SUFFIX);
        task.path = file.getAbsolutePath();

        // A finished target file counts as a hit when the expected size is 0 or equal to its
        // length and the md5 matches; the task then succeeds with code 11 and no request is made.
        if (file.exists() && (0 == task.info.size || task.info.size == file.length()) && DownloadUtils.matchesMd5(task.info.md5, task.path)) {
            DownloadUtils.countMonitor(task.info.url, "hit cache");
            task.success = true;
            task.code = 11;
        } else if (downloading.exists() && (0 == task.info.size || task.info.size == downloading.length()) && DownloadUtils.matchesMd5(task.info.md5, downloading.getAbsolutePath())) {
            DownloadUtils.countMonitor(task.info.url, "hit tmp cache");
            task.success = true;
            task.code = 11;
            // A temp file that already passes the size and md5 checks is promoted to the target
            // without any request.
            downloading.renameTo(file);
        } else {
            fetchToFile(rUrl, task, downloading, debug);
            // -14 means the stream ended at a length different from the expected size; the temp
            // file is deleted and one fresh fetch from byte 0 follows, with progress reset because
            // the last argument is false.
            if (-14 == task.code) {
                downloading.delete();
                fetchToFile(rUrl, task, downloading, false);
            }

            // A paused download (-17) keeps its temp file so that the next run resumes with a
            // Range request; only a cancel removes it.
            if (task.code == -16) {//取消删除临时文件
                downloading.delete();
            }

            if (task.success) {
                // If the md5 does not match, the temp file is deleted and the task fails with -15.
                if (DownloadUtils.matchesMd5(task.info.md5, downloading.getAbsolutePath())) {
                    downloading.renameTo(file);
                } else {
                    DownloadUtils.countMonitor(task.info.url, "md5 error");
                    downloading.delete();
                    task.success = false;
                    task.code = -15;
                }
            }
        }
    }

    /**
     *
     * @param rUrl 下载目标对象
     * @param task 下载任务
     * @param file 本地缓存文件
     * @param debug 为true表示本次为重试，此时不重置进度
     */
    private void fetchToFile(URL rUrl, DownloadTask task, File file, boolean debug) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        HttpURLConnection conn = null;
        RandomAccessFile ram = null;
        InputStream is = null;
        long downloaded = 0;

        try {
            conn = (HttpURLConnection) rUrl.openConnection();
            conn.setConnectTimeout(getConfig().connectTimeout);
            conn.setReadTimeout(getConfig().readTimeout);
            conn.setInstanceFollowRedirects(getConfig().followRedirects);
        } catch (IOException ex) {
            DownloadUtils.countMonitor(task.info.url, "exception: open connection");
            task.code = -12;
            return;
        }
        //本地已缓存文件，走断点续传路线
        if (file.exists()) {
            // If the temp file already holds at least the expected size it is discarded and the
            // fetch starts at 0; otherwise the request asks for the rest, so 4096 bytes on disk
            // give "bytes=4096-".
            DownloadUtils.countMonitor(task.info.url, "range mode");
            downloaded = file.length();
            if (0 != task.info.size && downloaded >= task.info.size) {
                file.delete();
                downloaded = 0;
            } else {
                conn.addRequestProperty("Range", "bytes=" + downloaded + "-");
            }
        }

        try {
            //发起网络请求
            conn.connect();
            //发起请求之后才会拿到响应信息
            int respCode = conn.getResponseCode();
            DownloadUtils.countMonitor(task.info.url, "response code :" + respCode);
            // Any status outside 200–299 becomes -12, which runWithRetry retries.
            if (respCode < HttpURLConnection.HTTP_OK || respCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
                task.code = -12;
            } else {
                // A 200 answer to a Range request carries the whole body, so the partial file is
                // deleted and counting restarts at 0; a 206 keeps it and the new bytes are
                // appended.
                if (HttpURLConnection.HTTP_OK == respCode && 0 < downloaded) {
                    file.delete();
                    downloaded = 0;
                }
                // On a retry, progress keeps counting from its previous value instead of jumping
                // back to the resumed offset.
                if (!debug) {
                    this.progress = downloaded;
                    notifyProgress();
                }
                //从服务端拿到输入流
                is = conn.getInputStream();
                try {
                    //将数据写入本地缓存文件
                    ram = new RandomAccessFile(file, "rw");
                    task.code = writeStream(task.info.url, task.info.size, is, ram);
                } catch (FileNotFoundException ex) {
                    DownloadUtils.countMonitor(task.info.url, "exception: file");
                    Log.e(TAG, "on exception", ex);
                    task.code = -11;
                }
            }
        }catch (Throwable e){
            DownloadUtils.countMonitor(task.info.url, "exception:" + e.getMessage());
            Log.e(TAG, "on exception", e);
            task.code = -12;
        } finally {
            // Success rests only on code 10, so a pause, cancel or size mismatch also takes the
            // response description as its message.
            task.success = (10 == task.code);
            if (!task.success) {
                task.message = describeResponse(conn);
            }

            if (ram != null) {
                try {
                    ram.close();
                } catch (IOException ex) {
                    Log.e(TAG, "on exception", ex);
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    Log.e(TAG, "on exception", ex);
                }
            }
            conn.disconnect();
        }
    }

    /**
     * Appends the stream to the file and returns a code. It returns 10 at end of stream when size
     * is 0 or equals the file length, -14 when they differ, -16 on cancel, -12 on a read failure,
     * -11 on null arguments or a write IOException, and -17 when a pause ends the loop. An
     * expected size of 1000 with 900 bytes on disk at end of stream gives -14.
     */
    private int writeStream(String url, long size, InputStream is, RandomAccessFile ram) {
        if (null == is || null == ram) {
            return -11;
        }

        try {
            FileChannel fc = ram.getChannel();
            // Writes start at the current end of the file, so resumed bytes follow the part
            // already on disk.
            fc.position(ram.length());

            //缓冲字节流
            byte[] buf = new byte[BUFFER_SIZE];
            BufferedInputStream bis = new BufferedInputStream(is, BUFFER_SIZE);
            //循环读取
            while (!paused) {
                // Cancel is checked before each read, and pause by the loop condition, so either
                // one takes effect only after the current chunk is written.
                if (cancelled) {
                    return -16;
                }

                int size2 = 0;
                try {
                    size2 = bis.read(buf, 0, BUFFER_SIZE);
                } catch (Throwable e) {
                    DownloadUtils.countMonitor(url, "exception: read buffer");
                    Log.e(TAG, "on exception", e);
                    return -12;
                }
                //如果返回 -1 代表读完结束循环
                if (-1 == size2) {
                    return (0 != size && size != ram.length()) ? -14 : 10;
                }

                //将读取的数据填充写入文件
                fc.write(ByteBuffer.wrap(buf, 0, size2));
                //进度记录
                progress += size2;
                notifyProgress();
            }
        } catch (IOException e) {
            DownloadUtils.countMonitor(url, "exception: save data io exception");
            Log.e(TAG, "on exception", e);
            return -11;
        }

        // Reached only when the paused flag ends the loop.
        return -17;
    }

    /**
     *  远程下载请求报错，返回错误信息
     * @param task 下载任务
     */
    private void reportError(DownloadTask task) {
        // Codes -12, -11 and -10 put a fixed prefix in front of the response description already
        // in task.message; every other code replaces the message with fixed text. Nothing is
        // reported when no listener is set.
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (listener != null) {
            switch (task.code) {
                case -12:
                    task.message = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd CDN HEAD INFO: " + task.message;
                    break;
                case -11:
                    task.message = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd CDN HEAD INFO: " + task.message;
                    break;
                case -10:
                    task.message = "url\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd CDN HEAD INFO: " + task.message;
                    break;
                default:
                    task.message = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
                    break;
            }
            listener.onResult(task);
        }
    }

    private void reportResult(DownloadTask task) {
        // Cache hits and fresh downloads are reported the same way; the caller tells them apart by
        // task.code.
        if (listener != null) {
            listener.onResult(task);
        }
    }

    private void notifyProgress() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    /**
     * 描述请求返回的网络相应体
     * @param conn 网络连接
     * @return 网络相应信息
     */
    private String describeResponse(HttpURLConnection conn) {
        // Builds text such as " statusCode-->302 Via-->edge Location-->…" for use as the task
        // message. If getResponseCode throws, statusCode stays 0, so the status part and the
        // Location part are left out. A missing Via header is appended as "null".
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (conn == null) {
            return "HttpResponse is empty!";
        }

        StringBuilder sb = new StringBuilder();
        int statusCode = 0;
        try {
            statusCode = conn.getResponseCode();
            sb.append(" statusCode-->" + statusCode);
        } catch (IOException e) {
            e.printStackTrace();
        }

        sb.append(" Via-->");
        sb.append(conn.getHeaderField("Via"));
        if (HttpURLConnection.HTTP_MOVED_PERM == statusCode || HttpURLConnection.HTTP_MOVED_TEMP == statusCode) {
            sb.append(" Location-->").append(conn.getHeaderField("Location"));
        }

        return sb.toString();
    }
}
