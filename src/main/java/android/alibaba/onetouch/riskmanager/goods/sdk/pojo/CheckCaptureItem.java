/*
 * Data holder for one capture item, implementing CaptureComponentModel. Public fields hold the
 * values read from JSON, and the interface getters and setters read and write those same fields
 * directly, with no checks. Two private fields, capture data and upload state, can be reached only
 * through their accessors. getItemType returns the constant "_CAPTURE", matching the "_STEP" tag
 * that CheckStep returns.
 */
package android.alibaba.onetouch.riskmanager.goods.sdk.pojo;

import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureUploadState;
import android.alibaba.onetouch.riskmanager.base.component.model.SimpleCaptureData;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class CheckCaptureItem implements CaptureComponentModel,
		Serializable {

	public String itemName;
	
	public String address;
	
	public String mediaURL;
	
	public String firstFrame;
	
	/**
	 * Read by isNecessary() and written by setNecessary(), which share its name apart from the
	 * prefix.
	 */
	public boolean isNecessary;
	
	/** 坐标*/
	public String gps;
	
	/** 拍摄示例页 */
	public String demoURL;
	
	/***拍摄项id**/
	public String itemId;
	
	/***拍摄模具描述**/
	public String templateDesc;
	
	/***拍摄项类型**/
	public String mediaType;
	
	/***审核假货**/
	public boolean isForge;
	
	/***POProductId**/
	public String poProductId;

	/**
	 * Private, unlike the other values, so it is read and written only through getCaptureData and
	 * setCaptureData.
	 */
	private SimpleCaptureData mCaptureData;
	
	/**
	 * Upload state of this item, held only through its accessors; it starts as null.
	 */
	private CaptureUploadState mCaptureUploadState;
	
	/**
	 * Like the other accessors here, returns the field itself without copying.
	 */
	@Override
	public String getItemName() {
		return itemName;
	}

	@Override
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	@Override
	public String getAddress() {
		return address;
	}

	@Override
	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public String getMediaURL() {
		return mediaURL;
	}

	@Override
	public void setMediaURL(String mediaURL) {
		this.mediaURL = mediaURL;
	}

	/**
	 * 获取视频首帧图URL
	 */
	@Override
	public String getFirstFrame() {
		return firstFrame;
	}

	/**
	 * 设置视频首帧图URL
	 */
	@Override
	public void setFirstFrame(String firstFrame) {
		this.firstFrame = firstFrame;
	}

	@Override
	public boolean isNecessary() {
		return isNecessary;
	}

	@Override
	public void setNecessary(boolean isNecessary) {
		this.isNecessary = isNecessary;
	}

	/**
	 * 获取坐标
	 */
	@Override
	public String getGps() {
		return gps;
	}

	/**
	 * 设置坐标
	 */
	@Override
	public void setGps(String gps) {
		this.gps = gps;
	}

	/**
	 * 获取Demo URL
	 */
	@Override
	public String getDemoURL() {
		return demoURL;
	}

	/**
	 * 设置Demo URL
	 */
	@Override
	public void setDemoURL(String demoURL) {
		this.demoURL = demoURL;
	}

	@Override
	public String getItemId() {
		return itemId;
	}

	@Override
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	@Override
	public String getTemplateDesc() {
		return templateDesc;
	}

	@Override
	public void setTemplateDesc(String templateDesc) {
		this.templateDesc = templateDesc;
	}

	/**
	 * 获取媒体文件类型
	 */
	@Override
	public String getMediaType() {
		return mediaType;
	}

	/**
	 * 设置媒体文件类型
	 */
	@Override
	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	/**
	 * 获取审核假货
	 */
	@Override
	public boolean isForge() {
		return isForge;
	}

	/**
	 * 设置审核假货
	 */
	@Override
	public void setForge(boolean isForge) {
		this.isForge = isForge;
	}

	@Override
	public String getPoProductId() {
		return poProductId;
	}

	@Override
	public void setPoProductId(String poProductId) {
		this.poProductId = poProductId;
	}

	@Override
	public SimpleCaptureData getCaptureData() {
		return this.mCaptureData;
	}

	@Override
	public void setCaptureData(SimpleCaptureData cd) {
		this.mCaptureData = cd;
	}

	/**
	 * A fixed tag that does not depend on mediaType or any other field.
	 */
	@Override
	public String getItemType() {
		return "_CAPTURE";
	}

	@Override
	public CaptureUploadState getCaptureUploadState() {
		return mCaptureUploadState;
	}

	@Override
	public void setCaptureUploadState(CaptureUploadState state) {
		this.mCaptureUploadState = state;
	}
}
