/*
 * Holds an attachment either as a file reference or as a named byte array, with an optional MIME
 * type; the name and MIME type are worked out on first request and then cached.
 */
package unnamed;

import com.alibaba.tcms.utils.SDKUtils;

import java.io.File;
import java.io.IOException;

public class Attachment {
	private File file;

	private String name;
	private String mimeType;
	private byte[] data;

	public Attachment(File file) {
		this.file = file;
	}

	public Attachment(String file) {
		this(new File(file));
	}

	public Attachment(String name, byte[] data) {
		this.name = name;
		this.data = data;
	}

	public Attachment(String name, byte[] data, String mime) {
		this(name, data);
		mimeType = mime;
	}

	public String getName() {
		// Falls back to the file's own name only when no name was given and the file exists; the
		// result is stored, so later calls skip this check.
		if (name == null && file != null && file.exists()) {
			name = file.getName();
		}
		return name;
	}

	public String getMimeType() throws IOException {
		if (mimeType == null) {
			// The type is detected from the byte content on the first call and cached; a null
			// result leaves the field null, so detection runs again on the next call.
			mimeType = SDKUtils.getMimeType(getData());
		}
		return mimeType;
	}

	public byte[] getData() {
		return data;
	}

	public File getFile() {
		return file;
	}
}
