/*
 * Describes one photo or video capture slot. It holds the locally captured file with its
 * encryption details, demo and first-frame URLs, and the server-side media URL. It also holds
 * whether the item is required, its upload state, and address and GPS strings.
 * CaptureComponentView reads the required flag, item name, media URL and upload state when
 * binding.
 */
package android.alibaba.onetouch.riskmanager.base.component.model;

public interface CaptureComponentModel extends ComponentModel {
    // 本地拍照图片或者视频路径
    SimpleCaptureData getCaptureData();

    void setCaptureData(SimpleCaptureData filePath);

    String getDemoURL();

    void setDemoURL(String url);

    String getFirstFrame();

    void setFirstFrame(String url);

    boolean isForge();

    void setForge(boolean isForge);

    // 服务器返回的图片或者视频路径
    String getMediaURL();

    void setMediaURL(String url);

    // 项目ID
    String getItemId();

    void setItemId(String poProductName);

    // 项目名称
    String getItemName();

    void setItemName(String itemName);

    String getTemplateDesc();

    void setTemplateDesc(String desc);

    // 采购单产品ID
    String getPoProductId();

    void setPoProductId(String poProductId);

    // 是否是必填
    boolean isNecessary();

    void setNecessary(boolean necessary);

    // 是视频还是图片
    String getMediaType();

    void setMediaType(String videoMediaType);

    // 是否正在压缩以及压缩进度
    CaptureUploadState getCaptureUploadState();

    /**
     * A null state, or a progress of 0 or 100, hides the view's progress bar.
     */
    void setCaptureUploadState(CaptureUploadState captureUploadState);

    String getAddress();

    void setAddress(String address);

    String getGps();

    void setGps(String gps);
}
