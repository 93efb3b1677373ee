/*
 * Holds an activity guide's id, image list, name and target URL behind getters and setters.
 */
package android.alibaba.support.base.service.pojo;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class AppGuiderInfoEnvelop {

    /**
     * The fields are package-private, so outside this package they are reached only through the
     * accessors; an unset id reads as 0.
     */
    int id;
    ArrayList<AppGuiderInfo> guideImgList;
    String activityName;
    String targetUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<AppGuiderInfo> getGuideImgList() {
        return guideImgList;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getGuideImgList.
     */
    public void setGuideImgList(ArrayList<AppGuiderInfo> guideImgList) {
        this.guideImgList = guideImgList;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

}
