/*
 * Static stream helpers. One copies everything from an input stream to an output stream through an
 * 8 KB buffer. The other closes several streams, skipping nulls.
 */
package android.nirvana.core.cache.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

    private IOUtils() {
    }

    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        final BufferedInputStream bis = new BufferedInputStream(is);
        final BufferedOutputStream bos = new BufferedOutputStream(os);
        final int bufferSize = 8192;
        final byte[] bytes = new byte[bufferSize];
        while (true) {
            final int count = bis.read(bytes);
            // read returns -1 at end of stream. A count of 0 also ends the loop.
            if (count <= 0) {
                break;
            }
            bos.write(bytes, 0, count);
        }
        // Neither stream is closed here, so the caller still owns both.
        bos.flush();
    }

    public static void closeStream(Closeable... closeables) {
        //通用的close
        if (null == closeables || closeables.length < 1) return;
        for (Closeable closeable : closeables) {
            if (null != closeable) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    // A failing close is printed and skipped, so the remaining closeables are
                    // still closed.
                    e.printStackTrace();
                }
            }
        }
    }

}
