/*
 * Opens a local file as a DownloadResource with its stream, size and name set, leaving the stream
 * for the caller to close.
 */
package unnamed;

import com.alibaba.intl.android.network.task.internal.Downloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileDownloader implements Downloader {
    @Override
    public DownloadResource createResource(Object source) throws IOException {
        File file = (File) source;
        return this.loadFile(file);
    }

    public DownloadResource loadFile(File file) throws IOException {
        if (null == file || !file.exists() || file.isDirectory()) {
            throw new IllegalArgumentException("file error, please check file");
        }
        DownloadResource res = new DownloadResource();
        res.setStream(new FileInputStream(file));
        res.setLength(file.length());
        res.setFileName(file.getName());
        return res;
    }
}
