// Stand-in for the Thallo file-transport SDK's entry, android.alibaba.thallo.file.transport.FileTransportInterface:
// hands out upload tasks. The Django file storage can't be reached from here, so it reports Django unavailable and
// callers upload through FS2 (the support part's Fs2UploadTask).
package android.alibaba.thallo.file.transport;

import android.alibaba.support.fs2.upload.Fs2UploadTask;

import unnamed.DjangoUploadTask;

public class FileTransportInterface {
    private static final FileTransportInterface INSTANCE = new FileTransportInterface();

    public static FileTransportInterface getInstance() {
        return INSTANCE;
    }

    public boolean isDjangoAvailable() {
        return false;
    }

    public DjangoUploadTask createDjangoUploadTask() {
        return new DjangoUploadTask();
    }

    public Fs2UploadTask createFs2UploadTask() {
        return new Fs2UploadTask();
    }
}
