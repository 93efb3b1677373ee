/*
 * Writes a byte array to a named file, creating the folder and replacing any existing file. Null
 * or empty data writes nothing and leaves an old file in place.
 */
package unnamed;

import com.alibaba.mobileim.channel.util.WxLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ByteFileWriter {
	
	private static String TAG = ByteFileWriter.class.getSimpleName();

	public static void writeBytesToFile(String filePath, String fileName,byte[] data) {
		if (data == null || data.length <= 0) {
			return;
		}
		File folder = new File(filePath);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		FileOutputStream fos = null;
		File file = new File(filePath, fileName);
		if (file.exists()) {
			file.delete();
		}
		try {
			fos = new FileOutputStream(file);
			fos.write(data);
			fos.flush();
		} catch (FileNotFoundException e) {
			// Open and write errors are logged and swallowed, and the method returns normally, so
			// callers cannot tell that the write failed.
			WxLog.w(TAG,e);
			e.printStackTrace();
		} catch (IOException e) {
			WxLog.w(TAG,e);
			e.printStackTrace();
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
