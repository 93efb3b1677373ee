/*
 * Jackson-bound bean for one guide image entry: its id, the id of the guide it belongs to, an
 * image URL, a rank and two timestamps.
 */
package android.alibaba.support.base.service.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class AppGuiderInfo {
	/**
	 * Fields are package-private, so outside classes and Jackson reach them through the public
	 * getters and setters.
	 */
	int id;
	int activityGuideId;
	/**
	 * Timestamps stay raw strings; nothing here parses them.
	 */
	String gmtModified;
	String imgUrl;
	int rank;
	String gmtCreate;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getGmtModified() {
		return gmtModified;
	}
	public void setGmtModified(String gmtModified) {
		this.gmtModified = gmtModified;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public String getGmtCreate() {
		return gmtCreate;
	}
	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}
	public int getActivityGuideId() {
		return activityGuideId;
	}
	public void setActivityGuideId(int activityGuideId) {
		this.activityGuideId = activityGuideId;
	}
}
