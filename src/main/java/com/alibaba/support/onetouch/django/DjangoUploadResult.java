/*
 * Serializable value object carrying six upload-related fields: two ids, a size, a local path, an
 * MD5 string and a modification time. Each field has a plain getter and setter with no validation,
 * so string fields stay null and numeric fields stay zero until set.
 */
package com.alibaba.support.onetouch.django;

import java.io.Serializable;

public class DjangoUploadResult implements Serializable {
    private String mDjangoId;
    private long mFileSize;
    private String mGcId;
    private String mLocalPath;
    private String mMd5;
    private long mLastModifyTime;

    public String getDjangoId() {
        return mDjangoId;
    }

    public void setDjangoId(String djangoId) {
        this.mDjangoId = djangoId;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
    }

    public String getGcId() {
        return mGcId;
    }

    public void setGcId(String gcId) {
        this.mGcId = gcId;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public void setLocalPath(String localPath) {
        this.mLocalPath = localPath;
    }

    public String getMd5() {
        return mMd5;
    }

    public void setMd5(String md5) {
        this.mMd5 = md5;
    }

    public long getLastModifyTime() {
        return mLastModifyTime;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.mLastModifyTime = lastModifyTime;
    }

    /**
     * Prints every field, including the local file path, and wraps the string fields in single
     * quotes; a null string field shows as the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "DjangoUploadResult{" +
                "mDjangoId='" + mDjangoId + '\'' +
                ", mFileSize=" + mFileSize +
                ", mGcId='" + mGcId + '\'' +
                ", mLocalPath='" + mLocalPath + '\'' +
                ", mMd5='" + mMd5 + '\'' +
                ", mLastModifyTime=" + mLastModifyTime +
                '}';
    }
}
