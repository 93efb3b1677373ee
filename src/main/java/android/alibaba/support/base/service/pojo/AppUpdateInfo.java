/*
 * Plain public fields for an app update check result, all of them strings.
 */
package android.alibaba.support.base.service.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class AppUpdateInfo {
	public String appName;
	public String verCode;
	public String verName;
	public String newFeature;
	public String url;
	public String platform;
	public String forceUpdate;
	public String apkName;
	public String schema;
	
	/**
	 * Starts as "1" and keeps that value unless it is set otherwise.
	 */
	public String noticeFlag = "1";
}
