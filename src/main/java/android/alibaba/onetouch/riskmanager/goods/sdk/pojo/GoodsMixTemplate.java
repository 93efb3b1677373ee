/*
 * Serializable model of a mixed goods template, holding its id, name, risk remark, two lists of
 * CheckStep and an extra CheckItems entry. Private fields track whether it was submitted, upload
 * and total counts, and a form status array, each reachable only through plain getters and
 * setters. Nothing in the class links the counts to the lists or keeps them consistent.
 */
package android.alibaba.onetouch.riskmanager.goods.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class GoodsMixTemplate
        implements Serializable{
    
    public String templateId;
    
    public String templateName;
    
    public String riskRemark;
    
    public ArrayList<CheckStep> stepList;
    
    public ArrayList<CheckStep> productList;

    public CheckItems goodsCheckAddInfo;
    
    private boolean mSubmitted;

    /**
     * Both counters start at 0 and are set only through their setters.
     */
    private int mUploadedCount, mTotalCount;;

    /**
     * Starts as two zeros; getFormStatus returns this same array, so changes made through it
     * change the template.
     */
    private int[] mFormStatus = new int[2];
    
    public boolean isSubmitted() {
        return mSubmitted;
    }

    public void setSubmitted(boolean isSubmitted) {
        this.mSubmitted = isSubmitted;
    }

    public int getUploadedCount() {
        return mUploadedCount;
    }

    public void setUploadedCount(int mUploadedCount) {
        this.mUploadedCount = mUploadedCount;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(int mTotalCount) {
        this.mTotalCount = mTotalCount;
    }

    public int[] getFormStatus() {
        return mFormStatus;
    }

    /**
     * Replaces the array outright; no length check is made.
     */
    public void setFormStatus(int[] formStatus) {
        this.mFormStatus = formStatus;
    }
}
