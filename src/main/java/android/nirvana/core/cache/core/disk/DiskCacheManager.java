/*
 * Keeps an in-memory index from each key to the total bytes of its value files, while an optional
 * LimitedCache of the same keys decides eviction. open rebuilds the index from the directory,
 * oldest file first. edit hands out an Editor that writes temporary files; commit renames them
 * into place and calls record. record feeds the size to the limited cache and deletes the files of
 * any key the limited cache no longer holds. get, edit, remove and completeEdit synchronize on the
 * manager, so the index, the limited cache and the files change together.
 */
package android.nirvana.core.cache.core.disk;

import android.nirvana.core.cache.api.ISize;
import android.nirvana.core.cache.core.impl.LimitedCache;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A disk cache of entries with valueCount files each ("key.0", "key.1", ...) in one directory.
 * Which entries stay is left to a {@link LimitedCache} of the keys weighed by their bytes (FIFO,
 * LRU, ...): an entry the limited cache drops is deleted from disk. Without one the cache is
 * unbounded. Values are written to "key.i.tmp" and renamed into place on commit.
 */
public final class DiskCacheManager implements Closeable {

    private static final String TMP_SUFFIX = ".tmp";

    private final File directory;
    private final LimitedCache<String> limitedCache;
    private final int appVersion;
    private final int valueCount;
    /** key -> bytes on disk of its committed values. */
    private final Map<String, Long> entries = new HashMap<String, Long>();
    /**
     * Set only by close; afterwards get, edit and remove throw, and pending commits are discarded.
     */
    private boolean closed;

    private DiskCacheManager(File directory, LimitedCache<String> limitedCache, int appVersion, int valueCount) {
        this.directory = directory;
        this.limitedCache = limitedCache;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
    }

    /**
     * Opens the cache in directory (created if needed) and takes the complete entries found there,
     * oldest first.
     */
    public static DiskCacheManager open(File directory, LimitedCache<String> limitedCache, int appVersion,
            int valueCount) throws IOException {
        if (valueCount <= 0) {
            throw new IllegalArgumentException("valueCount <= 0");
        }
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create cache directory " + directory);
        }
        if (!directory.isDirectory()) {
            throw new IOException(directory + " is not a directory");
        }
        DiskCacheManager manager = new DiskCacheManager(directory, limitedCache, appVersion, valueCount);
        manager.readEntries();
        return manager;
    }

    private void readEntries() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        // Oldest first, so record feeds the limited cache in age order and a FIFO or LRU policy
        // evicts the oldest files first; the long difference is reduced to its sign rather than
        // cast to int, which could overflow.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long d = a.lastModified() - b.lastModified();
                return d < 0 ? -1 : (d > 0 ? 1 : 0);
            }
        });
        List<String> keys = new ArrayList<String>();
        for (File file : files) {
            String name = file.getName();
            // Leftover temporary files belong to edits that were not committed.
            if (name.endsWith(TMP_SUFFIX)) {
                file.delete();
                continue;
            }
            int dot = name.lastIndexOf('.');
            // An entry is found through its value 0 file, and the key is everything before the
            // last dot, so "img.v2.0" gives key "img.v2".
            if (dot > 0 && name.substring(dot + 1).equals("0")) {
                keys.add(name.substring(0, dot));
            }
        }
        for (String key : keys) {
            long length = 0;
            boolean complete = true;
            // All valueCount files must exist: with valueCount 2, finding a.0 but no a.1 deletes
            // a.0 instead of indexing half an entry.
            for (int i = 0; i < valueCount; i++) {
                File value = getValueFile(key, i);
                if (!value.isFile()) {
                    complete = false;
                    break;
                }
                length += value.length();
            }
            if (complete) {
                record(key, length);
            } else {
                deleteFiles(key);
            }
        }
    }

    public File getDirectory() {
        return directory;
    }

    public int getAppVersion() {
        return appVersion;
    }

    private File getValueFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    /** The committed values of key, or null when there is no such entry. */
    public synchronized Snapshot get(String key) {
        checkNotClosed();
        if (!entries.containsKey(key)) {
            return null;
        }
        if (limitedCache != null) {
            // a read counts as a use for an LRU policy
            limitedCache.get(key);
        }
        return new Snapshot(key);
    }

    public synchronized boolean contains(String key) {
        return entries.containsKey(key);
    }

    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        // A slash would put files in another directory, and an empty key would make names like
        // ".0" that readEntries ignores.
        if (key == null || key.length() == 0 || key.contains("/")) {
            throw new IllegalArgumentException("bad cache key: " + key);
        }
        return new Editor(key);
    }

    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        // Files are deleted even for a key missing from the index; the result only tells whether
        // it was indexed.
        boolean had = entries.remove(key) != null;
        if (limitedCache != null) {
            limitedCache.remove(key);
        }
        deleteFiles(key);
        return had;
    }

    private void deleteFiles(String key) {
        for (int i = 0; i < valueCount; i++) {
            getValueFile(key, i).delete();
        }
    }

    /** Adds key to the index and lets the limited cache decide what must go. */
    private void record(String key, final long length) {
        entries.put(key, length);
        if (limitedCache == null) {
            return;
        }
        // ISize is an int, so the length is capped: a 3 GB entry is weighed as Integer.MAX_VALUE
        // bytes.
        boolean kept = limitedCache.put(key, new ISize() {
            @Override
            public int getSize() {
                return (int) Math.min(Integer.MAX_VALUE, length);
            }
        });
        // A false put means the limited cache refused the key, so the files just written are
        // deleted at once.
        if (!kept) {
            entries.remove(key);
            deleteFiles(key);
        }
        // entries the limited cache evicted to make room leave the disk too
        for (String known : new ArrayList<String>(entries.keySet())) {
            // Walking a copy of the keys lets this loop remove from entries without a
            // ConcurrentModificationException.
            if (!limitedCache.contains(known)) {
                entries.remove(known);
                deleteFiles(known);
            }
        }
    }

    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        String key = editor.key;
        // Aborting, or committing after close, discards only the temporary files; committed values
        // and the index stay as they were.
        if (!success || closed) {
            for (int i = 0; i < valueCount; i++) {
                editor.tmpFile(i).delete();
            }
            return;
        }
        long length = 0;
        for (int i = 0; i < valueCount; i++) {
            File tmp = editor.tmpFile(i);
            File target = getValueFile(key, i);
            // A value with no temporary file keeps its committed file, so an edit may rewrite some
            // values only: with valueCount 2, writing just index 1 keeps key.0 and adds its old
            // length to the new key.1.
            if (tmp.exists()) {
                target.delete();
                if (!tmp.renameTo(target)) {
                    throw new IOException("cannot rename " + tmp + " to " + target);
                }
            } else if (!target.exists()) {
                throw new IOException("value " + i + " of " + key + " was not written");
            }
            length += target.length();
        }
        // The old key leaves the limited cache first, so record puts it in again as a fresh entry
        // with its new size.
        Long old = entries.remove(key);
        if (old != null && limitedCache != null) {
            limitedCache.remove(key);
        }
        record(key, length);
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    @Override
    public synchronized void close() throws IOException {
        // Only the flag changes: no file is deleted and open Editors keep writing, but their
        // commit then discards the files.
        closed = true;
    }

    /** The values of one entry at the time of get. */
    public final class Snapshot {
        private final String key;

        private Snapshot(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        /**
         * Opens the value file present when this is called, so a commit made after get is seen
         * here.
         */
        public InputStream getInputStream(int index) throws FileNotFoundException {
            return new FileInputStream(getValueFile(key, index));
        }

        public File getFile(int index) {
            return getValueFile(key, index);
        }
    }

    /** Writes the values of one entry: newOutputStream(i) for each, then commit() or abort(). */
    public final class Editor {
        private final String key;
        /**
         * One slot per value; an index outside 0 to valueCount-1 throws
         * ArrayIndexOutOfBoundsException.
         */
        private final OutputStream[] streams = new OutputStream[valueCount];
        private boolean done;

        private Editor(String key) {
            this.key = key;
        }

        private File tmpFile(int index) {
            return new File(directory, key + "." + index + TMP_SUFFIX);
        }

        public OutputStream newOutputStream(int index) throws FileNotFoundException {
            // Writing goes to key.i.tmp, so a Snapshot reads the committed key.i until commit.
            streams[index] = new FileOutputStream(tmpFile(index));
            return streams[index];
        }

        private void closeStreams() {
            for (OutputStream stream : streams) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public void commit() throws IOException {
            // A second commit throws, while abort after completion is a no-op, so abort may follow
            // commit in a finally block.
            if (done) {
                throw new IllegalStateException("edit already completed");
            }
            done = true;
            // Streams are closed before completeEdit, so the bytes are written out before the
            // rename and the length count.
            closeStreams();
            completeEdit(this, true);
        }

        public void abort() {
            if (done) {
                return;
            }
            done = true;
            closeStreams();
            try {
                completeEdit(this, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
