package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.alibaba.intl.android.picture.ScrawlerManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageCacheUtils {
	
	  /**
     * Compute MD5 as cache key for a file.
     * If fail to compute MD5, returns the name of the error instead.
     * 
     * @param uri
     * @return string contains resource cache file path
     */
    public static String getCacheFilePath(String uri) {
    	// The same uri always maps to the same file name. Each of the 16 digest bytes becomes two
    	// hex digits, so the name is 32 characters.
    	MessageDigest digest = null;
    	String md5Key = "NoSuchAlgorithmException";
		try {
			digest = MessageDigest.getInstance("MD5"); //$NON-NLS-1$
			byte[] md5buf = digest.digest(uri.getBytes("UTF-8")); //$NON-NLS-1$
			if (md5buf == null) {
				return "UnknowException";
			}
			StringBuilder sb = new StringBuilder(md5buf.length * 2);
			for (byte b : md5buf) {
				// Masking turns a negative byte into 0 to 255. A byte of 10 prints as "a" and gets
				// a leading zero, giving "0a".
				int v = b & 0xFF;
				if (v < 16) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(v));
			}
			md5Key = sb.toString();
			return getCacheDir().getPath() + File.separator + md5Key;
		} catch (NoSuchAlgorithmException e) {
			return md5Key;
		} catch ( UnsupportedEncodingException e){
			e.printStackTrace();
			return "UnsupportedEncodingException";
		}
		
    }
    
	/**
	 * Gets the Directory for resource cache. This either returns
	 * the root of internal cache directory or SDcard directory.
	 *
	 */
	public static File getCacheDir() {
		// Attempt to get the external cache directory if it's available.
		// Note that this directory may not be available if external storage
		// is ejected or missing.
		Context mContext = ScrawlerManager.getApplication().getApplicationContext();
		// Only external storage mounted for writing is used here; otherwise the internal cache is used.
		String cachePath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? StoragePaths.ANDROID_DATA_DIR : mContext.getCacheDir().getPath();
		return new File(cachePath);
	}
	
	/**
	 * Returns whether storage is usable.
	 *
	 * @param checkFreeSpace whether to also check that storage is writable.
	 * @return if storage is usable.
	 */
	public static boolean isStorageUsable(boolean checkFreeSpace) {
		String state = Environment.getExternalStorageState();
		boolean result = false;
		// With checkFreeSpace, only a mounted and writable card counts; without it, a read-only
		// mount counts too.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (checkFreeSpace) {
				result = isExternalDirWritable();
			} else {
				result = true;
			}
		} else if (!checkFreeSpace && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			result = true;
		}
		return result;
	}
	
	/*
	 *  test if storage is writable
	 */
	private static boolean isExternalDirWritable() {
		boolean writable = false;
		File dir = new File(StoragePaths.ROOT_DIR);
		if (dir.isDirectory() || dir.mkdirs()) {
			File file = new File(StoragePaths.ROOT_DIR, ".probe");
			try {
				// A leftover probe file is removed first, because createNewFile returns false when
				// the file already exists.
				if (file.exists()) {
					file.delete();
				}
				if (file.createNewFile()) {
					writable = true;
					file.delete();
				}
			} catch (IOException e) {
			}
		}
		return writable;
	}
	 
	/**
	 * Returns an absolute file path from a Uri
	 *
	 * @return Absolute file path
	 */
	public static String getFilePathFromUri(Context context, Uri uri) {
		String filePath = null;
		try {
			// uri must carry a scheme. A file uri gives its path directly; any other uri is asked
			// of its content provider.
			if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
				filePath = uri.getPath();
			} else {
				filePath = queryDisplayPath(context, uri);
			}
		} catch (FileNotFoundException e) {
		}
		return filePath;
	}
	 
	/**
	 * Queries ContentProvider for the provided Uri and returns the second
	 * column of the first row.
	 *
	 * @param context - The android context
	 * @param uri - The uri to retrieve file path from
	 * @throws FileNotFoundException
	 */
	private static String queryDisplayPath(Context context, Uri uri)
	        throws FileNotFoundException {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, null, null, null, null);
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			// Column 1 is read by position, so the result depends on the provider's column order.
			return cursor.getString(1);
		}finally {
	    	   if (cursor != null) {
	    	       cursor.close();
	    	   }
	       }
	}
	 
	/**
	 * save bitmap as PNG to the given path
	 */
    public static void saveBitmap(Bitmap bitmap, String path) {
    	File saveFile  = new File(path);
    	if (saveFile.exists()) {
    		saveFile.delete();
    	}
    	FileOutputStream fos = null;
    	try {
    		saveFile.createNewFile();
    		fos = new FileOutputStream(saveFile);
    		// PNG is lossless, so the quality of 100 has no effect. Failures are only printed, so
    		// callers cannot tell whether the file was written.
    		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
    		fos.flush();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} finally {
    		try {
    			if (fos != null) {
    				fos.close();
    			}
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    }

}
