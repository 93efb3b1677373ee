/*
 * Identifies one sub-account by member sequence and login id, together with first and last name,
 * display name, and the admin and feedback-owner flags.
 */
package android.alibaba.hermes.email.sdk.pojo;

import java.io.Serializable;

/**
 * 反馈子账户
 */

public class FeedbackSubAccount implements Serializable {

    public long memberSeq;

    public String loginId;

    public String firstName;

    public String lastName;

    /**
     * 反馈显示名称
     */
    public String feedbackDisplayName;

    /**
     * 是否是管理员
     */
    public boolean isAdmin;

    /**
     * 是否是反馈负责人
     */
    public boolean isFeedbackOwner;

}
