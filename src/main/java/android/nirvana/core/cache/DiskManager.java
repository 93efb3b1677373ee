/*
 * Keeps one SimpleDiskLruCache per registered file type, each in its own folder baseDir/fileType
 * and opened lazily on first use with the size given at registration. Callers set the base
 * directory and register types. They then call createFile to copy a stream into an entry keyed by
 * the file name run through a FileNameGenerator, MD5 by default, with optional progress callbacks.
 * getFile rebuilds the File for a name from the same key, and close closes the caches. Using a
 * type that was never registered throws NullPointerException in getSimpleDiskLruCache.
 */
package android.nirvana.core.cache;

import android.annotation.SuppressLint;
import android.nirvana.core.cache.core.disk.SimpleDiskLruCache;
import android.nirvana.core.cache.name.FileNameGenerator;
import android.nirvana.core.cache.name.MD5Generator;
import android.nirvana.core.cache.utils.IOUtils;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DiskManager
{
    private static DiskManager diskManager;
    private File baseDir = null;
    private FileNameGenerator defaultFileNameGenerator = new MD5Generator();
    /**
     * Registered file types mapped to their cache settings and, once opened, their cache.
     */
    private HashMap<String, SimpleDiskLruCacheInfo> fileTypeMap = new HashMap<String, SimpleDiskLruCacheInfo>();

    private DiskManager()
    {

    }

    public synchronized static DiskManager getInstance()
    {
        if (diskManager == null)
        {
            diskManager = new DiskManager();
        }
        return diskManager;
    }

    /**
     * Should be called before any cache opens, since until then baseDir is null and new File(null,
     * fileType) resolves the type folder relative to the working directory. Existing non-directory
     * paths are rejected, and missing ones are created with their parents.
     */
    public void setBaseDir(String path)
    {
        baseDir = new File(path);
        if (baseDir.exists())
        {
            if (!baseDir.isDirectory())
            {
                throw new IllegalArgumentException(path + " must be a directory");
            }
        }
        else
        {
            if (!baseDir.mkdirs())
            {
                throw new IllegalAccessError("cannot create directory at " + path);
            }
        }
        baseDir = new File(path);
    }

    public void registerFileType(String fileType, int maxMB) throws IOException
    {
        SimpleDiskLruCacheInfo info = new SimpleDiskLruCacheInfo(null,
                fileType, maxMB);
        // Re-registering a type replaces its settings and closes the old cache, so the next access
        // reopens it with the new size.
        SimpleDiskLruCacheInfo old = fileTypeMap.put(fileType, info);
        if (old != null)
        {
            IOUtils.closeStream(old.mDiskLruCache);
        }
    }

    public List<String> getRegistedFileType()
    {
        // A copy, so callers cannot change the registered types through it.
        return new ArrayList<String>(fileTypeMap.keySet());
    }

    public File createFile(String fileType, String fileName,
            InputStream is) throws Throwable
    {
        return createFile(fileType, fileName, is, null, null);
    }

    public File createFile(String fileType, String fileName,
            InputStream is, FileNameGenerator generator) throws Throwable
    {
        return createFile(fileType, fileName, is, generator, null);
    }

    /**
     * Opens the entry, copies the stream into it and commits, then returns the path from getFile,
     * which is not checked for existence. The caller's input stream is closed on success and on
     * any IOException.
     */
    @SuppressLint("NewApi")
    public File createFile(String fileType, String fileName,
            InputStream is, FileNameGenerator generator, Callback callback) throws IOException
    {
        File result = null;

        SimpleDiskLruCache manager;
        SimpleDiskLruCache.Editor edit = null;
        OutputStream os;
        try
        {
            manager = getSimpleDiskLruCache(fileType);
            if (generator == null)
            {
                generator = defaultFileNameGenerator;
            }
            String encodeName = generator.generate(fileName);

            edit = manager.edit(encodeName);
            os = edit.newOutputStream();
        }
        catch (IOException e)
        {
            // Aborts an editor already obtained and closes the input before rethrowing, since the
            // copy step that would close it never runs.
            if (edit != null)
            {
                edit.abort();
            }
            IOUtils.closeStream(is);
            throw e;
        }

        byte[] buff = new byte[8 * 1024];
        // Running byte total passed to the callback: if reads return 8192, 8192 and 4096 bytes, it
        // sees 8192, 16384 and 20480.
        long positon = 0;

        BufferedInputStream bin = null;
        BufferedOutputStream bot = null;

        try
        {
            bin = new BufferedInputStream(is);
            bot = new BufferedOutputStream(os);

            for (int len; (len = bin.read(buff)) > 0; )
            {
                bot.write(buff, 0, len);
                positon += len;
                if (callback != null)
                {
                    callback.onUpdate(this, fileName, positon);
                }
            }
            // Flushes the buffer before commit so the last chunk is part of the committed entry.
            bot.flush();
            edit.commit();
            result = getFile(fileType, fileName, generator);
        }
        catch (IOException e)
        {
            edit.abort();
            // The IOException(String, Throwable) constructor exists only from API 9, after Froyo,
            // hence the NewApi suppression; older releases rethrow the original exception.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
            {
                throw new IOException("create file failed for " + fileName, e);
            }
            else
            {
                throw e;
            }
        }
        finally
        {
            // Closing the buffered wrappers also closes the caller's input stream and the editor's
            // output stream.
            IOUtils.closeStream(bot);
            IOUtils.closeStream(bin);
        }

        return result;
    }

    public File getFile(String fileType, String fileName)
    {
        // Tries the entry named by the default generator, then falls back to the same name with
        // ".0" appended. For an encoded name "abc" it checks dir/abc, then returns dir/abc.0
        // whether or not that exists.
        File ret = getFile(fileType, fileName,
                defaultFileNameGenerator);

        if (ret == null || !ret.exists())
        {
            ret = getOldFile(fileType, fileName,
                    defaultFileNameGenerator);
        }
        return ret;
    }

    /**
     * Returns null when the type's cache cannot be opened.
     */
    private File getOldFile(String fileType, String fileName,
            FileNameGenerator generator)
    {
        File file = null;
        SimpleDiskLruCache manager = null;
        try
        {
            manager = getSimpleDiskLruCache(fileType);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        if (manager != null)
        {
            String encodeName = generator.generate(fileName);
            file = new File(manager.getDirectory(), encodeName + ".0");
        }
        return file;
    }

    /**
     * Only builds a path: returns null if the cache fails to open and never checks that the file
     * exists.
     */
    public File getFile(String fileType, String fileName,
            FileNameGenerator generator)
    {
        File ret = null;
        SimpleDiskLruCache manager = null;
        try
        {
            manager = getSimpleDiskLruCache(fileType);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        if (manager != null)
        {
            String encodeName = "";
            if (generator != null)
            {
                encodeName = generator.generate(fileName);
            }
            ret = new File(manager.getDirectory(), encodeName);
        }
        return ret;
    }

    public String getFilePath(String fileType, String fileName)
    {
        // Throws NullPointerException if getFile returns null because the cache could not be
        // opened.
        return getFile(fileType, fileName).getAbsolutePath();
    }

    public void close()
    {
        // Closes each type's cache; the map entries keep their references afterwards.
        Iterator<SimpleDiskLruCacheInfo> iterator = fileTypeMap.values().iterator();
        while (iterator.hasNext())
        {
            SimpleDiskLruCacheInfo info = iterator.next();
            SimpleDiskLruCache simpleDiskLruCache = info.mDiskLruCache;
            IOUtils.closeStream(simpleDiskLruCache);
        }
    }

    /**
     * Synchronized so two threads touching a type for the first time open a single cache. The
     * cache is opened with version 1 and one value per entry, in baseDir/fileType.
     */
    private synchronized SimpleDiskLruCache getSimpleDiskLruCache(String fileType) throws IOException
    {
        SimpleDiskLruCacheInfo info = fileTypeMap.get(fileType);
        if (info.mDiskLruCache == null)
        {
            info.mDiskLruCache = SimpleDiskLruCache.open(
                    new File(baseDir, fileType), 1, 1,
                    info.mMaxSize);
        }
        return info.mDiskLruCache;
    }

    static class SimpleDiskLruCacheInfo
    {
        /**
         * Null until the first getSimpleDiskLruCache call for this type.
         */
        SimpleDiskLruCache mDiskLruCache;
        String mFileType;
        int mMaxSize;

        public SimpleDiskLruCacheInfo(SimpleDiskLruCache diskLruCache,
                String fileType, int maxSize)
        {
            super();
            this.mDiskLruCache = diskLruCache;
            this.mFileType = fileType;
            this.mMaxSize = maxSize;
        }
    };

    public interface Callback
    {
        /**
         * Called on the writing thread after each chunk, with the cumulative number of bytes
         * written.
         */
        void onUpdate(DiskManager manager, String fileName,
                long current);
    }
}
