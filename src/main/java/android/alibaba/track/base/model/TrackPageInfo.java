/*
 * Page description for tracking: subclasses must supply getPageName, which click tracking uses as
 * the page name; the track id and resource-position id stay null until set, and only
 * setPageTrackId returns this for chaining.
 */
package android.alibaba.track.base.model;

import java.io.Serializable;

/**
 * 建议页面实现该接口配合使用
 */

public abstract class TrackPageInfo implements Serializable {

    private String pageTrackId;

    private String spmRes; // 资源位id

    public TrackPageInfo() {
    }

    public TrackPageInfo(String pageTrackId) {
        this.pageTrackId = pageTrackId;
    }


    public String getPageTrackId() {
        return pageTrackId;
    }

    public TrackPageInfo setPageTrackId(String id) {
        this.pageTrackId = id;
        return this;
    }

    public abstract String getPageName();


    public String getSpmRes() {
        return spmRes;
    }

    public void setSpmRes(String spmRes) {
        this.spmRes = spmRes;
    }
}
