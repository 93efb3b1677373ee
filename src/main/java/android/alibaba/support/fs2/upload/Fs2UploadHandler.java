/*
 * Uploads one file resource to a fixed server endpoint as a hand-built multipart/form-data POST
 * and turns the JSON reply into an Fs2UploadResult. init first picks an upload rule and content
 * type from the file extension, checking the media list before the image list, and rejects files
 * that are too large or of an unknown type. The request body is written in three steps:
 * writeParmsStart writes the "scene" and "name" text parts and the file part's headers, the raw
 * file bytes are copied in 1024-byte chunks, and writeParmsEnd writes the closing boundary.
 * parseResponse then reads either the body or the error stream. One doUpload returns the result or
 * throws. The callback form reports start, progress, success and failure instead, and never throws
 * an Exception. A volatile cancel flag, checked once per chunk, abandons the copy.
 */
package android.alibaba.support.fs2.upload;

import android.alibaba.support.AppApiConfig.FileServer2Constants;
import android.nirvana.core.cache.utils.IOUtils;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.network.task.internal.UploadHandler;
import com.pnf.dex2jar2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import unnamed.ApiEnvironment;
import unnamed.DownloadResource;
import unnamed.JsonNodeMapper;

public class Fs2UploadHandler implements UploadHandler<Fs2UploadResult> {

	/* 分割符 */
    private static final String PREFIX = "--";
    /* 换行符 */
    private static final String LINEND = "\r\n";
    private static final String MULTIPART_FROM_DATA = "multipart/form-data";
    private static final String CHARSET = "UTF-8";
    /**
     * Generated once per class load and shared by every instance. The same value must appear in
     * the Content-Type header and in each body delimiter, or the server cannot split the parts.
     */
    private static final String BOUNDARY = UUID.randomUUID().toString();
    private static final String _OPEN_FILE_SERVER_2 = "https://upload.example/mupload";

    /**
     * Starts empty and is filled by init. If it is still empty after both extension lists are
     * searched, the file type is unsupported.
     */
    private String ruleId = "";
    private String contentType = "";
    private FileTask task;
    private File file;
    /**
     * Volatile so that a cancel() from another thread is seen by the copy loop.
     */
    private volatile boolean cancel = false;
    /**
     * Set by init to 2 for a media-rule file and 1 for an image-rule file.
     */
    private int mFileType;

    public Fs2UploadHandler(FileTask task, File file) {
        this.task = task;
        this.file = file;
    }

    @Override
    public void cancel() {
        cancel = true;
    }

    protected HttpURLConnection openConnection(String url) throws IOException {
        dex2jar2.setState(dex2jar2.isActive() ? 1 : 0);
        // The URL is first passed through ApiEnvironment.resolveGatewayUrl, so the host actually
        // contacted is whatever that mapping returns.
        URL conn = new URL(ApiEnvironment.getInstance().resolveGatewayUrl(url));
        HttpURLConnection httpUrlConn = (HttpURLConnection) conn.openConnection();
        httpUrlConn.setReadTimeout(60 * 1000);
        httpUrlConn.setDoInput(true);
        httpUrlConn.setDoOutput(true);
        httpUrlConn.setUseCaches(false);
        httpUrlConn.setRequestMethod("POST");
        httpUrlConn.setRequestProperty("connection", "keep-alive");
        httpUrlConn.setRequestProperty("Charsert", "UTF-8");
        httpUrlConn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";boundary=" + BOUNDARY);
        // Chunked streaming sends the body as it is written rather than buffering the whole file
        // to work out a Content-Length. Here 1024 is the chunk length.
        httpUrlConn.setChunkedStreamingMode(1024);
        return httpUrlConn;
    }

    private void init(final DownloadResource resource) throws IOException {
        // Secure level 0, so image files get the ordinary image rule.
        init(resource, 0);
    }

    /**
     * Returns the text after the last dot: "photo.final.jpg" gives "jpg". A name with no dot, or
     * one ending in a dot such as "a.", is returned whole, an empty string stays empty, and null
     * returns null.
     */
    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    /**
     * Only a null name yields a null extension here. Any other unmatched extension, or a whole
     * name returned by getExtensionName, fails the list checks and leaves ruleId empty.
     */
    private void init(final DownloadResource resource, int secureLevel) throws IOException {
        long fileSize = resource.getLength();
        String fileName = resource.getFileName();
        String extension = getExtensionName(fileName);
        if (extension == null) {
            throw new IOException("The file format invalid");
        }
        // Media is checked first, so an extension listed in both groups gets the media rule. The
        // break stops at the first match.
        for (String IMediaExtension : FileServer2Constants.IMediaFileRule.extensions) {
            if (IMediaExtension.equals(extension)) {
                // 20971520 bytes is 20 MiB; a file of exactly that size is already rejected.
                if (fileSize >= 20971520L) {
                    throw new IOException("The file size is over maximum limit.");
                }
                ruleId = "rfqMediaRule";
                contentType = "default";
                {
                    mFileType = 2;//文件
                }
                break;
            }
        }

        // The image list is searched only if the media search left ruleId empty.
        if (TextUtils.isEmpty(ruleId)) {
            for (String imageExtension : FileServer2Constants.IImageFileRule.extensions) {
                if (imageExtension.equals(extension)) {
                    // 1048576 bytes is 1 MiB. For example, a 1.5 MB image with a listed extension
                    // is rejected here.
                    if (fileSize >= 1048576L) {
                        throw new IOException("The file size is over maximum limit.");
                    }
                    // A level of 1 selects the security-image rule; any other value selects the
                    // normal image rule.
                    if (secureLevel == 1) {
                        ruleId = "onetouchSecurityImageUploadRule";
                    } else {
                        ruleId = "rfqMediaImageRule";
                    }
                    contentType = "image";
                    {
                        mFileType = 1;//图片
                    }
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(ruleId)) {
            throw new IOException("The file format invalid");
        }
    }

    /**
     * Writes the "scene" part carrying the chosen ruleId and the "name" part carrying the file
     * name, then the file part's headers and blank line. The caller must write the file bytes
     * directly after this and then call writeParmsEnd.
     */
    private void writeParmsStart(final DownloadResource resource, OutputStream ps) throws IOException {
        dex2jar2.setState(dex2jar2.isActive() ? 1 : 0);
        StringBuilder sb = new StringBuilder();
        sb.append(PREFIX).append(BOUNDARY).append(LINEND);
        sb.append("Content-Disposition: form-data; name=\"scene\"").append(LINEND);
        sb.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINEND);
        sb.append("Content-Transfer-Encoding: 8bit").append(LINEND);
        sb.append(LINEND);
        sb.append(ruleId);
        sb.append(LINEND);

        sb.append(PREFIX).append(BOUNDARY).append(LINEND);
        sb.append("Content-Disposition: form-data; name=\"name\"").append(LINEND);
        sb.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINEND);
        sb.append("Content-Transfer-Encoding: 8bit").append(LINEND);
        sb.append(LINEND);
        sb.append(resource.getFileName());
        sb.append(LINEND);

        // The first two parts are written before the builder is cleared and reused for the file
        // part's headers.
        ps.write(sb.toString().getBytes());
        sb.setLength(0);

        sb.append(PREFIX).append(BOUNDARY).append(LINEND);
        sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(resource.getFileName()).append("\"").append(LINEND);
        // contentType is "default" for media files or "image" for images, as set by init, so init
        // must run before this method.
        sb.append("Content-Type: " + contentType + "; charset=").append(CHARSET).append(LINEND);
        sb.append(LINEND);

        ps.write(sb.toString().getBytes());
    }

    protected void writeParmsEnd(OutputStream ps) throws IOException {
        dex2jar2.setState(dex2jar2.isActive() ? 1 : 0);
        // The CRLF ends the file bytes, and "--" + BOUNDARY + "--" closes the multipart body.
        ps.write(LINEND.getBytes());
        String end_data = PREFIX + BOUNDARY + PREFIX + LINEND;
        ps.write(end_data.getBytes());
        ps.flush();
    }

    /**
     * getResponseCode completes the request and reads the status. On 200 the body goes into first;
     * otherwise the error stream, if any, goes into second. At least one of the two is always
     * empty, and both are empty for a non-200 response with no error stream. Each line is
     * re-joined with "\n", so a trailing newline is always added.
     */
    protected Pair<String, String> parseResponse(HttpURLConnection connection) throws IOException {
        dex2jar2.setState(dex2jar2.isActive() ? 1 : 0);
        InputStream is = null;
        BufferedReader br = null;
        int code = connection.getResponseCode();
        StringBuilder data = new StringBuilder();
        StringBuilder errorSb = new StringBuilder();
        data.setLength(0);
        if (code == HttpURLConnection.HTTP_OK) {
            try {
                is = new BufferedInputStream(connection.getInputStream());
                br = new BufferedReader(new InputStreamReader(is, "utf-8"), 1024 * 8);
                String line = null;
                while ((line = br.readLine()) != null) {
                    data.append(line).append("\n");
                }
            } finally {
                IOUtils.closeStream(is, br);
                is = null;
                br = null;
            }
        } else {
            try {
                InputStream errorStream = connection.getErrorStream();
                if (errorStream != null) {
                    is = new BufferedInputStream(errorStream);
                    br = new BufferedReader(new InputStreamReader(is, "utf-8"), 1024 * 8);
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        errorSb.append(line).append("\n");
                    }
                }
            } finally {
                IOUtils.closeStream(is, br);
                is = null;
                br = null;
            }
        }

        return new Pair<>(data.toString(), errorSb.toString());
    }

    @Override
    public Fs2UploadResult doUpload(final DownloadResource resource) throws IOException {
        dex2jar2.setState(dex2jar2.isActive() ? 1 : 0);
        init(resource);
        InputStream is = null;
        BufferedOutputStream po = null;
        HttpURLConnection connection = null;

        String url = _OPEN_FILE_SERVER_2;


        String data = null;

        try {
            connection = openConnection(url);
            po = new BufferedOutputStream(connection.getOutputStream());
            writeParmsStart(resource, po);
            // 得到文件流
            is = resource.getStream();

            byte[] buffer = new byte[1024];
            int c = 0;
            while ((c = is.read(buffer)) != -1) {
                // Checked once per 1024-byte chunk, before that chunk is written. Returning from
                // inside the try still runs the finally block, which closes the streams and
                // disconnects.
                if (cancel) {
                    return null;
                }
                po.write(buffer, 0, c);
            }
            writeParmsEnd(po);
            Pair<String, String> result = parseResponse(connection);
            data = result.first;
            String errorResponse = result.second;
        } finally {
            IOUtils.closeStream(is, po);
            if (connection != null) {
                connection.disconnect();
            }
        }

        Fs2UploadResult fileResult = null;
        // An empty body yields a null result rather than an exception.
        if (!TextUtils.isEmpty(data)) {
            try {
                fileResult = JsonNodeMapper.fromJson(data, Fs2UploadResult.class);
            } catch (Exception e) {
                // Any parsing exception is replaced by an IOException with a fixed message, and
                // the original cause is not attached.
                throw new IOException("convert response to object error");
            }
        }

        return fileResult;
    }

    @Override
    public void doUpload(final DownloadResource resource, int secureLevel, FileCallback<File, Fs2UploadResult> callback) {
        dex2jar2.setState(dex2jar2.isActive() ? 1 : 0);

        try {

            if (callback != null) {
                callback.onStart(task, file);
            }

            init(resource, secureLevel);

            InputStream is = null;
            BufferedOutputStream po = null;
            HttpURLConnection connection = null;

            String url = _OPEN_FILE_SERVER_2;

            String data = null;
            String errorData = null;
            try {
                connection = openConnection(url);
                po = new BufferedOutputStream(connection.getOutputStream());
                writeParmsStart(resource, po);

                // 得到文件流
                is = resource.getStream();

                long fileSize = resource.getLength();
                long uploadSize = 0;
                byte[] buffer = new byte[1024];
                int c = 0;
                while ((c = is.read(buffer)) != -1) {
                    if (cancel) {
                        return;
                    }
                    po.write(buffer, 0, c);

                    // Counts only the file bytes, not the multipart headers. For a 2500-byte file
                    // the updates report 1024, 2048 and 2500 against a total taken from the
                    // resource.
                    uploadSize += c;
                    if (callback != null) {
                        callback.onUpdate(task, file, fileSize, uploadSize);
                    }
                }

                writeParmsEnd(po);
                Pair<String, String> result = parseResponse(connection);
                data = result.first;
                errorData = result.second;
            } finally {
                IOUtils.closeStream(is, po);
                if (connection != null) {
                    connection.disconnect();
                }
            }

            if (!TextUtils.isEmpty(data)) {
                Fs2UploadResult fileResult = null;
                try {
                    fileResult = JsonNodeMapper.fromJson(data, Fs2UploadResult.class);
                    // If fromJson returns null, this call throws a NullPointerException, which is
                    // caught below and reported as a conversion error.
                    fileResult.setFileName(resource.getFileName());
                } catch (Exception e) {
                    // Thrown inside the outer try, so the outer catch turns it into onFailure.
                    throw new IOException("convert response to object error");
                }

                if (callback != null) {
                    callback.onSuccess(task, file, fileResult);
                }
            } else {
                if (callback != null) {
                    // This branch covers both a non-200 status and a 200 status with an empty
                    // body. For a non-200 status the error stream's text is included in the
                    // message.
                    callback.onFailure(task, file, new Exception("response is empty or response code not 200  response :" + errorData));
                }
            }


        } catch (Exception e) {
            // Catches init rejections, connection and I/O errors, and conversion errors, and
            // reports each one only through the callback.
            if (callback != null) {
                callback.onFailure(task, file, e);
            }
        }
    }

    @Override
    public void doUpload(final DownloadResource resource, FileCallback<File, Fs2UploadResult> callback) {
        // Secure level 0, the ordinary image rule.
        doUpload(resource, 0, callback);
    }

}
