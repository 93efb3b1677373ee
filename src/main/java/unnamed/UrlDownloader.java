/*
 * Opens an HTTP connection to a URL string and wraps the response stream in a DownloadResource.
 */
package unnamed;

import com.alibaba.intl.android.network.task.internal.Downloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlDownloader implements Downloader {

    @Override
    public DownloadResource createResource(Object source) throws IOException {
        String url = (String) source;
        return this.loadUrl(url);
    }

    /**
     * Any status outside 200 to 299 (by integer division, 304/100 is 3) yields the error stream
     * with length 0 instead of an exception. A success also records the content length, which is
     * -1 when the server does not send one.
     */
    public DownloadResource loadUrl(String url) throws IOException {
        DownloadResource res = new DownloadResource();
        URL realUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) realUrl
                .openConnection();
        connection.setDoInput(true);
        connection.connect();

        int respCode = connection.getResponseCode();
        if (respCode / 100 != 2) {
            res.setStream(connection.getErrorStream());
        } else {
            res.setStream(connection.getInputStream());
            res.setLength(connection.getContentLength());
        }
        return res;
    }
}
