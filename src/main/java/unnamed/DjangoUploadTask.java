package unnamed;

import com.alibaba.intl.android.network.task.FileUploadTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.support.onetouch.django.DjangoUploadResult;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * Stands in for the Django file-storage SDK's upload task, whose service cannot be reached from
 * here. FileTransportInterface reports Django as unavailable, so uploads go through FS2; a task
 * that is started anyway tells its callback that the upload failed.
 */
public class DjangoUploadTask implements FileUploadTask {

    private FileCallback<File, DjangoUploadResult> mCallback;
    private File mFile;
    private volatile boolean mRunning;
    private volatile boolean mCanceled;

    public void setCallback(FileCallback<File, DjangoUploadResult> callback) {
        mCallback = callback;
    }

    @Override
    public void setUploadFile(File file) {
        mFile = file;
    }

    @Override
    public void start() {
        run();
    }

    @Override
    public void asyncStart() {
        new Thread(this, "django-upload").start();
    }

    @Override
    public void asyncStart(Executor executor) {
        executor.execute(this);
    }

    @Override
    public void cancel() {
        mCanceled = true;
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void run() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        try {
            if (mCallback == null) {
                return;
            }
            if (mFile == null) {
                mCallback.onFailure(this, null, new IllegalStateException("please set upload file before start"));
                return;
            }
            mCallback.onStart(this, mFile);
            if (mCanceled) {
                mCallback.onFailure(this, mFile, new IllegalStateException("upload canceled"));
            } else {
                mCallback.onFailure(this, mFile, new UnsupportedOperationException("django upload service is not available"));
            }
        } finally {
            mRunning = false;
        }
    }
}
