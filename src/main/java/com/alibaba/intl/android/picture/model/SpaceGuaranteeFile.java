/*
 * File whose createNewFile, on failure, deletes the oldest files in the
 * StoragePaths.ANDROID_DATA_DIR folder and tries once more. Both cleanup routines list that folder
 * oldest first through getFilesSortByModifiedInFolder. They delete in that order until a byte
 * target or a fifth of the file count is reached.
 */
package com.alibaba.intl.android.picture.model;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import unnamed.StoragePaths;

/**
 * A file that frees old cached files when creating it fails.
 */
public class SpaceGuaranteeFile extends File {

    /**
     * Set while the no-argument releaseCacheFiles runs; a call arriving meanwhile returns false at
     * once instead of starting a second pass.
     */
    private static boolean working = false;

    public SpaceGuaranteeFile(String path) {
        super(path);
    }

    /**
     * Takes a snapshot of lastModified once, so the sort keys stay fixed while Arrays.sort runs.
     * compareTo orders ascending, putting the oldest file first, and returns -1, 0 or 1 by
     * comparison, since a long difference cast to int could overflow.
     */
    static class FileEntry implements Comparable {
        public File file;
        public long lastModified;

        public FileEntry(File file) {
            this.file = file;
            this.lastModified = file.lastModified();
        }

        @Override
        public int compareTo(Object another) {
            long anotherLastModified = ((FileEntry)another).lastModified;
            return lastModified < anotherLastModified ? -1
                : lastModified == anotherLastModified ? 0 : 1;
        }
    }

    /**
     * Deletes oldest files first and sums only the sizes of those actually deleted. For example, a
     * target of 1000 with files of 600, 300 and 200 bytes returns true after the third. Returns
     * false if the folder is missing, cannot be listed, or the target is never reached.
     */
    public static boolean releaseCacheFiles(long bytesToRelease) {
        File cacheDir = new File(StoragePaths.ANDROID_DATA_DIR);
        if (cacheDir.exists()) {
            File[] files = getFilesSortByModifiedInFolder(cacheDir);
            if (files != null) {
                long bytesDeleted = 0;
                for (File file : files) {
                    long fileSize = file.length();
                    if (file.delete()) {
                        bytesDeleted += fileSize;
                        if (bytesDeleted >= bytesToRelease) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean releaseCacheFiles() {
        if (working) {
            return false;
        }
        working = true;
        boolean succeed = false;
        File cacheDir = new File(StoragePaths.ANDROID_DATA_DIR);
        if (cacheDir.exists()) {
            File[] files = getFilesSortByModifiedInFolder(cacheDir);
            if (files != null) {
                int cacheCount = files.length;
                // The target is a fifth of the file count, truncated: 12 files give 2, and 4 files
                // give 0, in which case the first successful delete already succeeds; an empty
                // folder returns false.
                long destFileCount = (long)(cacheCount * .2);
                long numFilesDeleted = 0;
                for (File file : files) {
                    file.length();
                    if (file.delete()) {
                        if (++numFilesDeleted >= destFileCount) {
                            succeed = true;
                            break;
                        }
                    }
                }
            }
        }

        working = false;

        return succeed;
    }

    @SuppressWarnings({
        "rawtypes", "unchecked"
    })
    private static File[] getFilesSortByModifiedInFolder(File cacheDir) {
        // Null when the folder cannot be listed; otherwise the same array is rewritten in place,
        // oldest first.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            FileEntry[] keys = new FileEntry[files.length];
            for (int i = 0; i < files.length; i++) {
                keys[i] = new FileEntry(files[i]);
            }
            Arrays.sort(keys);
            for (int i = 0; i < files.length; i++) {
                files[i] = keys[i].file;
            }
        }
        return files;
    }

    @Override
    public boolean createNewFile() throws IOException {
        try {
            return super.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            // Frees space, then retries once; an exception from this second attempt reaches the
            // caller.
            releaseCacheFiles();
            return super.createNewFile();
        }
    }
    
    public long getSDCardAvalibleSpace(){
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());  
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        
        return blockSize * availCount;
    }
    
    private final static long SUFFICIENT_SPACE_SIZE = 512*1024*1024;
    private final static float CACHEDIRPERCENT = .3f;
    /**
     * Zero when more than 512 MiB is free or the cache folder is missing. Otherwise it is how far
     * the cache exceeds 30% of cache plus free space: 100 MB cached and 200 MB free gives 100 -
     * 0.3 × 300 = 10 MB, and the result is negative when the cache is under that share.
     */
    private long isLowSpace(){
        long deviationSpace = 0;
        long availSpace = getSDCardAvalibleSpace();
        do{
            if(availSpace > SUFFICIENT_SPACE_SIZE){
                break;
            }
            
            File cacheDir = new File(StoragePaths.ANDROID_DATA_DIR);
            if (!cacheDir.exists()) {
                break;
            }
            
            File[] files = cacheDir.listFiles();
            long total = 0;
            for (File _f : files){
                total += _f.length();
            }
            deviationSpace = (long)(total - (total+availSpace)*CACHEDIRPERCENT);
        } while(false);
        
        return deviationSpace;
    }
}
