/*
 * Groups the uploaded media of one task, identified by taskId and aliId, as a post-packaging
 * record, a list of before-packaging product records and a processing record.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class TaskUploadedMediaFileInfo implements Serializable{
    public String taskId;
    public long aliId;
    public PackageFinishMediaFile packagePost;
    public ArrayList<PackageProductMediaFile> beforePackage;
    public PackageProcessingMediaFile packageProcessing;
}
