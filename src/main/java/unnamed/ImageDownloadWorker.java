package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Map;

/**
 * One image download over some connection type. The image loader calls execute() to connect,
 * reads the response code, follows "location" on redirects, reads the stream and close()s the
 * worker at the end.
 */
public abstract class ImageDownloadWorker {

    protected final String originalUrl;

    public ImageDownloadWorker(String url) throws MalformedURLException {
        if (url == null) {
            throw new MalformedURLException("image url is null");
        }
        this.originalUrl = url;
    }

    public String getUrl() {
        return originalUrl;
    }

    /** Opens the connection and sends the request. */
    public void execute() throws IOException {
        connect();
    }

    /** A response header, null when the response has none of that name or before execute(). */
    public String getHeader(String name) {
        return getHeaderField(name);
    }

    /** Releases the connection. */
    public void close() {
        disconnect();
    }

    public abstract String getHeaderField(String headerName);

    public abstract void connect() throws IOException;

    public abstract Map<String, String> getDebugInfo();

    public abstract void disconnect();

    public abstract int getResponseCode() throws IOException;

    public abstract InputStream getInputStream() throws IOException;

    public abstract int getContentLength();

    public abstract String getHost();

    public abstract void setKeepAlive(boolean keep);

    public abstract boolean isKeepAlive();
}
