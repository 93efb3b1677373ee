package android.nirvana.core.cache.core.disk;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A disk cache of one file a key, kept under its bare key name in one directory (no journal; the
 * files themselves are the index, so callers can open them by path). Total size is bounded by
 * maxSize megabytes: after a commit the least recently written entries are deleted until the
 * cache fits. A new entry is written to "key.tmp" and renamed into place on commit.
 */
public final class SimpleDiskLruCache implements Closeable {

    private static final String TMP_SUFFIX = ".tmp";

    private final File directory;
    private final int appVersion;
    private final int valueCount;
    private final long maxSizeBytes;
    private long size = 0;
    private boolean closed;

    /** key -> file length, oldest first. */
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<String, Long>(0, 0.75f, true);

    /** Keys that have an open editor. */
    private final Set<String> editing = new HashSet<String>();

    private SimpleDiskLruCache(File directory, int appVersion, int valueCount, long maxSizeMB) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSizeBytes = maxSizeMB * 1024L * 1024L;
    }

    /**
     * Opens the cache in directory, creating it if needed, and takes the files already there as
     * its entries (oldest modified first). Leftover temporary files are deleted.
     *
     * @param maxSizeMB the most the cache may hold, in megabytes
     */
    public static SimpleDiskLruCache open(File directory, int appVersion, int valueCount, long maxSizeMB)
            throws IOException {
        if (maxSizeMB <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (valueCount != 1) {
            throw new IllegalArgumentException("valueCount must be 1");
        }
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create cache directory " + directory);
        }
        if (!directory.isDirectory()) {
            throw new IOException(directory + " is not a directory");
        }
        SimpleDiskLruCache cache = new SimpleDiskLruCache(directory, appVersion, valueCount, maxSizeMB);
        cache.readEntries();
        cache.trimToSize();
        return cache;
    }

    private void readEntries() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long d = a.lastModified() - b.lastModified();
                return d < 0 ? -1 : (d > 0 ? 1 : 0);
            }
        });
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            if (file.getName().endsWith(TMP_SUFFIX)) {
                file.delete();
                continue;
            }
            entries.put(file.getName(), file.length());
            size += file.length();
        }
    }

    public File getDirectory() {
        return directory;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public synchronized long size() {
        return size;
    }

    public long getMaxSize() {
        return maxSizeBytes;
    }

    /** The file of a committed entry, or null when there is none. Counts as a use. */
    public synchronized File get(String key) {
        checkNotClosed();
        if (entries.get(key) == null) {
            return null;
        }
        File file = new File(directory, key);
        if (!file.exists()) {
            size -= entries.remove(key);
            return null;
        }
        return file;
    }

    /** Starts writing the entry of key; the old value stays readable until commit. */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        if (key == null || key.length() == 0 || key.contains("/") || key.endsWith(TMP_SUFFIX)) {
            throw new IllegalArgumentException("bad cache key: " + key);
        }
        if (!editing.add(key)) {
            throw new IOException("entry is already being edited: " + key);
        }
        return new Editor(key);
    }

    public synchronized boolean remove(String key) {
        checkNotClosed();
        Long length = entries.remove(key);
        if (length != null) {
            size -= length;
        }
        File file = new File(directory, key);
        return file.delete() || length != null;
    }

    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        editing.remove(editor.key);
        File tmp = editor.tmpFile;
        File target = new File(directory, editor.key);
        if (!success || closed) {
            tmp.delete();
            return;
        }
        if (!tmp.exists()) {
            throw new IOException("nothing written for " + editor.key);
        }
        if (target.exists() && !target.delete()) {
            tmp.delete();
            throw new IOException("cannot replace " + target);
        }
        if (!tmp.renameTo(target)) {
            tmp.delete();
            throw new IOException("cannot rename " + tmp + " to " + target);
        }
        Long old = entries.remove(editor.key);
        if (old != null) {
            size -= old;
        }
        long length = target.length();
        entries.put(editor.key, length);
        size += length;
        trimToSize();
    }

    private void trimToSize() {
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        while (size > maxSizeBytes && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            new File(directory, eldest.getKey()).delete();
            size -= eldest.getValue();
            it.remove();
        }
    }

    /** Deletes every entry. */
    public synchronized void clear() {
        List<String> keys = new ArrayList<String>(entries.keySet());
        for (String key : keys) {
            remove(key);
        }
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    @Override
    public synchronized void close() throws IOException {
        closed = true;
    }

    /** Writes one entry: newOutputStream(), then commit() or abort(). */
    public final class Editor {
        private final String key;
        private final File tmpFile;
        private boolean done;
        private OutputStream stream;

        private Editor(String key) {
            this.key = key;
            this.tmpFile = new File(directory, key + TMP_SUFFIX);
        }

        public String getKey() {
            return key;
        }

        public OutputStream newOutputStream() throws FileNotFoundException {
            stream = new FileOutputStream(tmpFile);
            return stream;
        }

        private void closeStream() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /** Publishes what was written; the stream must be flushed (it is closed here). */
        public void commit() throws IOException {
            if (done) {
                throw new IllegalStateException("edit already completed");
            }
            done = true;
            closeStream();
            completeEdit(this, true);
        }

        public void abort() {
            if (done) {
                return;
            }
            done = true;
            closeStream();
            try {
                completeEdit(this, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
