package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 封箱完成
 */
@JsonIgnoreProperties
public class PackageFinishMediaFile implements Serializable {
    //集装箱编号照片
    public MediaFileCapture containerNumberPicture;
    //车牌编号照片
    public MediaFileCapture plateNumberPicture;
    //集装箱铅封号照片
    public MediaFileCapture lockNumberPicture;
}
