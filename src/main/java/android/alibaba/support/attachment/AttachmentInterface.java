/*
 * Declares the operations for classifying, locating, naming and opening downloaded attachments
 * described by AttachmentInfo, with a shared file-name generator.
 */
package android.alibaba.support.attachment;

import android.alibaba.support.base.model.AttachmentInfo;
import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.content.Intent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

//Attachment 下载相关的interface
public interface AttachmentInterface {

	enum enumFileType {
        Image,
        Html,
        Audio,
        Video,
        Text,
        Pdf,
        Word,
        Excel,
        PPT,
        Unknown
    }
	
	enumFileType getFileType(String filePath);
	//校验文件后缀
	boolean checkEndsWithInStringArray(String checkItsEnd, String[] fileEndings);
	/**
	 * Returns the generator whose names locate that attachment's cached file.
	 */
	AttachFileGenerator getAttachmentFileGenerator(AttachmentInfo attachment);
	/**
	 * @param type
	 * @return 附件 icon
	 */
	int getResIdByType(enumFileType type);
	//改附件是不是已经存在
	boolean downloadAttachmentIsExist(AttachmentInfo mAttachmentInfo);
	//open or down
	void openAttachmentAction(AttachmentInfo mAttachmentInfo);
	//打开附件
	Intent getFileTypeIntent(enumFileType type, File tempattachFile);
	
	/**
	 * Takes the file together with its AttachmentInfo, where the single-argument form takes only
	 * the AttachmentInfo.
	 */
	void openAttachmentAction(File file, AttachmentInfo mAttachmentInfo);
	//文件的后缀
	String getFileExtension(String fileName);

	/**
	 * Names a download as 32 lowercase MD5 hex characters of the UTF-8 URL, a dot, and the
	 * extension, so the same URL and extension always give the same name.
	 */
	class AttachFileGenerator implements Fs2DownloadTask.FsFileNameGenerator {

		private String ext;

		public AttachFileGenerator(String ext) {
			this.ext = ext;
		}

		@Override
		public String generate(String url) {
			return md5(url) + "." + ext;
		}
		
		private String md5(String url) {
			byte[] digest;
			try {
				digest = MessageDigest.getInstance("MD5").digest(
						url.getBytes("UTF-8"));
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException("MD5 should be supported?", e);
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("UTF-8 should be supported?", e);
			}

			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking to 0..255 and padding values below 16, e.g. 10 to "0a", keeps two
				// characters per byte.
				int octet = b & 0xff;
				if (octet < 16) {
					hex.append('0');
				}
				hex.append(Integer.toHexString(octet));
			}
			return hex.toString();
		}

	}
}
