/*
 * Contract for a set of user-added media files: a submitted flag, upload completeness, the queue
 * still waiting to upload, and saving or deleting a local copy.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;

import java.util.Queue;

public interface IMediaStatus {
    void setSubmited();
    boolean isSubmited();
    boolean isAlluploaded();
    boolean isEmpty(); //empty means no file(s) added by user
    Queue<AMediaFile> getMediaFileWaitUpload();
    void saveLocally() throws Exception;
    void deletFromLocal() throws Exception;
}
