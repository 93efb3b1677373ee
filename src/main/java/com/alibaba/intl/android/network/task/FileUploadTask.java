/*
 * File task that also accepts the file to upload.
 */
package com.alibaba.intl.android.network.task;

import java.io.File;

public interface FileUploadTask extends FileTask {
    void setUploadFile(File file);
}
