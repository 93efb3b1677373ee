/*
 * Writes a byte array to a named file inside a given directory, creating the directory if needed
 * and replacing any file already there. The public root path points at a folder under external
 * storage.
 */
package com.alibaba.util;

import android.os.Environment;

import com.alibaba.mobileim.channel.util.WxLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class IMFileUtilBasic {

	private static String TAG = IMFileUtilBasic.class.getSimpleName();
	
	// 文件根目录
    public final static String rootPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/alibaba/WXOPENIM/file";
    
	
    /**
     * 向文件写内容
     * @param writePath
     * @param fileName
     * @param data
     */
	public static void writeFile(String writePath,String fileName,byte[] data) {
		// Null or empty data writes nothing, so no empty file is created and an existing file is
		// left as it was.
		if(data != null && data.length > 0) {
			//创建文件目录
			File file = new File(writePath);
			if(!file.exists()) {
				file.mkdirs();
			}
			
			//创建文件
			file = new File(writePath, fileName);
			if(file.exists()) {
				// The old file is removed first, so the result holds only the new bytes.
				file.delete();
			}
			FileOutputStream fos = null;
			// Open and write errors are logged and swallowed, so the caller gets no signal that
			// the write failed.
			try {
				fos = new FileOutputStream(file);
				fos.write(data);
				fos.flush();
			} catch (FileNotFoundException e) {
				WxLog.w(TAG, e);
				e.printStackTrace();
			} catch (IOException e) {
				WxLog.w(TAG, e);
				e.printStackTrace();
			} finally {
				// The stream is null here when opening failed; otherwise it is closed even after a
				// write error.
				if(fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	

}
