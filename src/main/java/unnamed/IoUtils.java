package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads streams to text and closes them without failing.
 */
public class IoUtils {

    private IoUtils() {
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
    public static String readStream(InputStream in) throws IOException {
        return readString(in, "UTF-8");
    }

    /**
     * Closes each non-null closeable, ignoring failures to close.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    // nothing left to do with a stream that will not close
                }
            }
        }
    }
}
