/*
 * Stores and reads streams on disk by key, turning each key into a file name with a
 * FileNameGenerator before handing it to a DiskCacheManager. Every entry holds exactly one value,
 * at index 0, because the Builder opens the manager with version 1 and one value per entry.
 * Builder.build returns null when the manager cannot be opened, so callers must check its result.
 * close releases the manager.
 */
package android.nirvana.core.cache;

import android.nirvana.core.cache.core.disk.DiskCacheManager;
import android.nirvana.core.cache.core.impl.LimitedCache;
import android.nirvana.core.cache.name.FileNameGenerator;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskCache implements Closeable
{

    private final FileNameGenerator fileNameGenerator;
    private final DiskCacheManager diskCache;

    private DiskCache(FileNameGenerator fileNameGenerator, DiskCacheManager diskCache)
    {
        this.fileNameGenerator = fileNameGenerator;
        this.diskCache = diskCache;
    }

    private static void copyStream(InputStream is, OutputStream os) throws IOException
    {
        // Copies in 8 KB chunks until read returns 0 or -1, then flushes so the buffered bytes
        // reach the entry before commit.
        byte[] buff = new byte[8 * 1024];
        for (int len; (len = is.read(buff)) > 0; )
        {
            os.write(buff, 0, len);
        }
        os.flush();
    }

    public void put(String key, InputStream is) throws IOException
    {
        DiskCacheManager.Editor editor = diskCache.edit(fileNameGenerator.generate(key));
        try
        {
            copyStream(is, editor.newOutputStream(0));
            editor.commit();
        }
        catch (IOException e)
        {
            // Discards the partly written entry so a failed put leaves no value, then rethrows to
            // the caller.
            editor.abort();
            throw e;
        }
    }

    public InputStream get(String key) throws IOException
    {
        return diskCache.get(fileNameGenerator.generate(key)).getInputStream(0);
    }

    /**
     * Removal errors are printed rather than thrown.
     */
    public void remove(String key)
    {
        try
        {
            diskCache.remove(fileNameGenerator.generate(key));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public boolean contains(String key)
    {
        return diskCache.contains(fileNameGenerator.generate(key));
    }

    @Override
    public void close()
    {
        try
        {
            diskCache.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static class Builder
    {
        private String fileSavePath;
        private FileNameGenerator fileNameGenerator;
        private LimitedCache<String> limitedCache;

        public Builder setSavePath(String path)
        {
            if (TextUtils.isEmpty(path))
            {
                throw new IllegalArgumentException("path cannot be empty");
            }
            fileSavePath = path;
            return this;
        }

        public Builder setFileNameGenerator(FileNameGenerator fileNameGenerator)
        {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public Builder setCache(LimitedCache<String> cache)
        {
            limitedCache = cache;
            return this;
        }

        /**
         * setSavePath and setFileNameGenerator must be called first. A null path makes new File
         * throw NullPointerException here, which is not caught, and a null generator fails on the
         * first key lookup.
         */
        public DiskCache build()
        {
            DiskCache diskCache = null;
            try
            {
                diskCache = new DiskCache(fileNameGenerator,
                        DiskCacheManager.open(new File(fileSavePath),
                                limitedCache, 1, 1));
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return diskCache;
        }
    }
}
