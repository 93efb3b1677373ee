package android.alibaba.hermes.im.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * IO tool class, with interact with device IO related operations
 *
 */
public class IoUtil {

    /**
     * 8-byte long data write buffer
     */
    public static void writeLong(long data, byte[] buffer, int offset) {
        // Little-endian, lowest byte first: 0x0102030405060708L at offset 0 writes 08 07 06 05 04
        // 03 02 01. A null buffer or an offset out of range writes nothing.
        if (null != buffer && offset >= 0 && offset <= buffer.length - 8) {
            int maxOffset = offset + 8;
            for (int i = offset; i < maxOffset; i++) {
                buffer[i] = (byte) (data & 0xFF);
                data >>= 8;
            }
        }
    }

    /**
     * 8-byte long data is written to the output stream
     */
    public static void writeLong(long data, OutputStream out) throws IOException {
        // Same byte order as the buffer version, so readLong(InputStream) reads it back.
        for (int i = 0; i < 8; ++i) {
            out.write((byte) (data & 0xFF));
            data >>= 8;
        }
    }

    /**
     * 4-byte int data is written to the buffer
     */
    public static void writeInt(int data, byte[] buffer, int offset) {
        // Little-endian: 0x01020304 writes 04 03 02 01.
        if (null != buffer && offset >= 0 && offset <= buffer.length - 4) {
            int maxOffset = offset + 4;
            for (int i = offset; i < maxOffset; i++) {
                buffer[i] = (byte) (data & 0xFF);
                data >>= 8;
            }
        }
    }

    /**
     * A 4-byte int data is written to the output stream
     */
    public static void writeInt(int data, OutputStream out) throws IOException {
        for (int i = 0; i < 4; ++i) {
            out.write((byte) (data & 0xFF));
            data >>= 8;
        }
    }

    /**
     * The byte array is written to the output stream, preceded by the length of the byte array
     */
    public static void writeByteArrayWithLength(byte[] data, OutputStream out) throws IOException {
        // A null array writes nothing, not even a length.
        if (null != data) {
            writeInt(data.length, out);
            out.write(data);
        }
    }

    /**
     * Read 8 bytes data from the buffer
     */
    public static long readLong(byte[] buffer, int offset) {
        long id = 0L;
        if (null != buffer && offset >= 0 && offset <= buffer.length - 8) {
            // Walks from the last byte down, so the last byte ends up most significant, mirroring
            // writeLong. An invalid range returns 0, the same as a stored zero.
            int max = offset - 1 + 8;
            for (int i = max; i >= offset; i--) {
                id = (id << 8) | (0xFF & buffer[i]);
            }
        }

        return id;
    }

    public static long readLong(InputStream in) throws IOException {
        long id = 0;
        for (int i = 0, offset = 0; i < 8; i++, offset = offset + 8) {
            int rel = in.read();
            if (-1 == rel) {
                throw new IOException("No more available input!");
            }
            // The cast to long must come before the shift; an int shift by 32 or more wraps and
            // would corrupt bytes 4 to 7.
            id |= (long) (rel & 0xFF) << offset;
        }

        return id;
    }

    /**
     * Read 4 bytes data from the buffer
     */
    public static int readInt(byte[] buffer, int offset) {
        int id = 0;
        if (null != buffer && offset >= 0 && offset <= buffer.length - 4) {
            int max = offset - 1 + 4;
            for (int i = max; i >= offset; i--) {
                // A last byte of 0x80 or more makes the result negative; FF FF FF FF reads as -1.
                id = (id << 8) | (0xFF & buffer[i]);
            }
        }

        return id;
    }

    /**
     * Read 4 bytes of data from the input stream
     */
    public static int readInt(InputStream in) throws IOException {
        int id = 0;
        for (int i = 0, offset = 0; i < 4; i++, offset = offset + 8) {
            int rel = in.read();
            if (-1 == rel) {
                throw new IOException("No more available input!");
            }
            id |= (rel & 0xFF) << offset;
        }

        return id;
    }

    /**
     * According to the incoming input stream, read the array of the data and return
     *
     * @param in Data input stream, the effective data of all the data inside the input stream
     */
    public static byte[] readByteArrayWithLength(InputStream in) throws IOException {
        int length = readInt(in);
        byte[] data = null;
        // A negative length gives null; zero gives an empty array.
        if (length < 0) {
            // Non-existent
        } else {
            data = readBytes(in, length);
        }

        return data;
    }

    /**
     * Read the given number of bytes from the input stream, or all remaining bytes if length is negative
     */
    private static byte[] readBytes(InputStream in, int length) throws IOException {
        // Reads in chunks of at most 8192 bytes; length 20000 reads 8192, 8192, then 3616. The
        // initial capacity is capped so a large declared length allocates nothing up front. A
        // negative length reads to end of stream. Ending early with a non-negative length throws.
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream(length >= 0 ? Math.min(length, buffer.length) : buffer.length);
        int remaining = length;
        while (length < 0 || remaining > 0) {
            int toRead = length < 0 ? buffer.length : Math.min(buffer.length, remaining);
            int numRead = in.read(buffer, 0, toRead);
            if (numRead == -1) {
                if (length < 0) {
                    break;
                }
                throw new IOException();
            }
            out.write(buffer, 0, numRead);
            remaining -= numRead;
        }
        return out.toByteArray();
    }

    /**
     * Read data from the input stream to the array of data, and return the size of the data read
     */
    public static int readByteArray(InputStream in, byte buf[], int offset) throws IOException {
        // Returns -1 for a null or empty buffer or a negative offset. Otherwise it fills from
        // offset until the buffer is full or the stream ends, so the total may be less than the
        // space left.
        if (null == buf || buf.length == 0 || offset < 0) {
            return -1;
        }

        int total = 0;
        int numRead = 0;
        while (offset < buf.length && (numRead = in.read(buf, offset, buf.length - offset)) != -1) {
            offset += numRead;
            total += numRead;
        }

        return total;
    }

    /**
     * Read data from the input stream to the array of data
     */
    public static void readByteArray(InputStream in, byte buf[], int offset, int length) throws IOException {
        // Loops because read may return fewer bytes than asked. An early end of stream throws, and
        // the bytes already read stay in buf.
        int max = offset + length;
        int numRead = 0;
        while (offset < max) {
            numRead = in.read(buf, offset, max - offset);

            if (numRead == -1) {
                throw new IOException();
            }

            offset += numRead;
        }
    }

    /**
     * Read data from the file to the array of data
     */
    public static void readByteArray(RandomAccessFile in, byte buf[], int offset, int length) throws IOException {
        // Same loop as the stream version, for a RandomAccessFile.
        int max = offset + length;
        int numRead = 0;
        while (offset < max) {
            numRead = in.read(buf, offset, max - offset);

            if (numRead == -1) {
                throw new IOException();
            }

            offset += numRead;
        }
    }

    /**
     * Deletes a file or a directory with its contents, returns whether it was deleted
     */
    public static boolean deleteFileOrDirectory(File targetFile) {

        // Children go first because a directory can only be deleted when empty. A child that fails
        // is ignored and shows only as the parent's delete returning false. listFiles gives null
        // for a plain file.
        File newTargetFile = targetFile;
        File[] contents = newTargetFile.listFiles();
        if (contents != null) {
            for (File f : contents) {
                deleteFileOrDirectory(f);
            }
        }

        return newTargetFile.delete();
    }

    /**
     * Turn object to a byte array
     */
    public static byte[] objectToByteArray(Serializable obj) {
        byte[] res = null;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(obj);

            res = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(objectOutputStream);
            close(byteArrayOutputStream);
        }

        return res;
    }

    /**
     * Reverse byte array to an object
     */
    public static Object createObjectFromByteArray(byte[] buff) {
        // Any failure, including a null buff or an unknown class, returns null, the same as a
        // stored null.
        Object res = null;

        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(new ByteArrayInputStream(buff));
            res = objectInputStream.readObject();
        } catch (Exception e) {
        } finally {
            close(objectInputStream);
        }

        return res;
    }

    /**
     * The object converts to file
     */
    public static boolean object2File(File file, Serializable object) {
        boolean res = false;

        ObjectOutputStream objectOutputStream = null;
        try {
            // The existing file is deleted and recreated so it holds only this object; an
            // IOException returns false.
            file.getParentFile().mkdirs();
            file.delete();
            file.createNewFile();
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
            objectOutputStream.writeObject(object);
            res = true;
        } catch (IOException e) {
        } finally {
            close(objectOutputStream);
        }

        return res;
    }

    /**
     * Get the object from the file
     */
    public static Object file2Object(File file) {
        Object res = null;

        // A missing or unreadable file gives null.
        if (file.exists()) {
            ObjectInputStream objectInputStream = null;
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                objectInputStream = new ObjectInputStream(fileInputStream);
                res = objectInputStream.readObject();
            } catch (Exception e) {
            } finally {
                close(objectInputStream);
                close(fileInputStream);
            }
        }

        return res;
    }

    /**
     * Turn off IO connection
     */
    private static void close(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Download data according to url
     */
    public static byte[] readDataFromUrl(String urlString) {
        byte[] data = null;

        if (StringUtil.isBlank(urlString)) {
            return data;
        }

        InputStream is = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();

            is = connection.getInputStream();
            // The content length is -1 when the server sends none, and readBytes then reads to end
            // of stream. A body shorter than declared throws, which returns null here.
            int size = connection.getContentLength();
            data = readBytes(is, size);
        } catch (IOException e) {
            data = null;
        } finally {
            close(is);
            if (null != connection) {
                connection.disconnect();
            }
        }

        return data;
    }

    /**
     * The data of the input stream is written to the output stream
     *
     * @return Data size
     */
    public static int copyStream(InputStream in, OutputStream out) throws IOException {
        return copyStream(in, out, 0);
    }

    /**
     * The data of the input stream is written to the output stream
     *
     * @param skiplen Number of bytes not written
     * @return Write to output stream data size
     */
    public static int copyStream(InputStream in, OutputStream out, int skiplen) throws IOException {
        // Drops the first skiplen bytes and writes the rest, closing both streams in every case.
        // With skiplen 100 and a first read of 1024, it writes offsets 100 to 1023 of that chunk.
        // Input shorter than skiplen writes nothing and returns a negative count.
        int byteread = 0; // Read bytes
        int bytesum = 0;
        if (in == null || out == null) {
            return -1;
        }
        try {
            byte[] buffer = new byte[1024];
            while ((byteread = in.read(buffer)) != -1) {
                if (bytesum > skiplen) {
                    out.write(buffer, 0, byteread);
                    bytesum += byteread;
                } else {
                    bytesum += byteread;
                    if (bytesum > skiplen) {
                        out.write(buffer, byteread - (bytesum - skiplen), bytesum - skiplen);
                    }
                }
            }
        } finally {
            close(in);
            close(out);
        }

        return bytesum - skiplen;
    }

    public static void appendToFile(File file, byte[] fileBytes) {
        FileOutputStream fos = null;
        try {
            // Opens in append mode. Errors are printed and swallowed, so callers cannot tell
            // whether the bytes were written.
            fos = new FileOutputStream(file, true);
            fos.write(fileBytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(fos);
        }
    }
}
