/*
 * A serializable holder for a page's name, track id, spm id and resource id. Page enter and leave
 * skip pages with an empty name; on enter, the track id is appended to the page route and the spm
 * id is sent as spm-cnt.
 */
package android.alibaba.support.analytics;

import java.io.Serializable;

public class PageTrackInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Track id and spm id stay null here, so page enter adds no route or spm-cnt entry.
	 */
	public PageTrackInfo(String pageName) {
		this.pageName = pageName;
	}
	
	public PageTrackInfo(String pageName, String pageTrackId) {
		this.pageName = pageName;
		this.pageTrackId = pageTrackId;
	}
	
	public PageTrackInfo(String pageName, String pageTrackId, String spmId) {
		this.pageName = pageName;
		this.pageTrackId = pageTrackId;
		this.spmId = spmId;
	}

	/** 页面名 */
	private String pageName;
	/** 页面短链uri */
	private String pageTrackId;
	/** 页面spm信息 */
	private String spmId;
	/** 资源位id */
	private String spmRes;

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getPageTrackId() {
		return pageTrackId;
	}

	public void setPageTrackId(String pageTrackId) {
		this.pageTrackId = pageTrackId;
	}

	public String getSpmId() {
		return spmId;
	}

	public void setSpmId(String spmId) {
		this.spmId = spmId;
	}

	public void setSpmRes(String spmRes) {
		this.spmRes = spmRes;
	}

	/**
	 * Sets both spm fields in one call; setSpmRes changes only the resource id.
	 */
	public void setSpm(String spmId, String spmRes) {
		this.spmId = spmId;
		this.spmRes = spmRes;
	}

}
