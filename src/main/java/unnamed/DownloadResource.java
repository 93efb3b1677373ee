/*
 * Mutable holder for a download's open stream and its metadata, filled by the downloaders. It
 * never closes the stream; whoever reads the stream must close it.
 */
package unnamed;

import java.io.InputStream;

public class DownloadResource {
    private String name;
    private InputStream stream;
    private String fileName;
    private String contentType;
    /**
     * Stays 0 unless set; UrlDownloader leaves it 0 on a non-2xx response and stores -1 when the
     * server sends no length.
     */
    private long length;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public InputStream getStream() {
        return stream;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
