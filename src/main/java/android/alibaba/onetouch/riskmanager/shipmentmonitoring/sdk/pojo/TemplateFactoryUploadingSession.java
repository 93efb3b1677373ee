/*
 * Tracks a task's upload progress with file counts and separate flags for info upload, media
 * upload and waiting to upload, all starting false.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class TemplateFactoryUploadingSession implements Serializable{
    public String taskId;
    public int fileTotalCount;
    public int fileUploadedCount;
    public boolean infoUploaded=false;
    public boolean mediaUploaded=false;
    public boolean isWaitUpload = false;

}
