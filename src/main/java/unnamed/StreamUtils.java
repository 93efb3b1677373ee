package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads and closes the streams of a connection.
 */
public class StreamUtils {

    private StreamUtils() {
    }

    /**
     * The whole stream as text in the given charset; null for a null stream.
     */
    public static String readString(InputStream in, String charset) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString(charset);
    }

    /**
     * The whole stream as UTF-8 text; null for a null stream.
     */
    public static String readString(InputStream in) throws IOException {
        return readString(in, "UTF-8");
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do with a stream that will not close
            }
        }
    }

    public static void closeAll(Closeable[] closeables) {
        if (closeables != null) {
            for (Closeable closeable : closeables) {
                close(closeable);
            }
        }
    }
}
