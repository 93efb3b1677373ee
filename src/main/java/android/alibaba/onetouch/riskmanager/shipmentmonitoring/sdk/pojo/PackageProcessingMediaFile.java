/*
 * Serializable holder of three packing-process captures: a video showing all goods at once, a
 * photo of all products, and a start-of-packing photo.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
/**
 * 装箱过程
 */
public class PackageProcessingMediaFile implements Serializable {
    //能同时看见所有商品视频
    public MediaFileCapture packageProcessingVideo;
    //能看见所有商品拍照
    public MediaFileCapture allProductPicture;
    //开始装箱拍照
    public MediaFileCapture startPackagePicture;

}
