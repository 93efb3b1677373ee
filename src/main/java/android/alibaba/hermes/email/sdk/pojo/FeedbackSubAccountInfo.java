/*
 * Pairs the assign-permission flag with a list of sub-accounts, each one a FeedbackSubAccount
 * record.
 */
package android.alibaba.hermes.email.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 子账户基本信息
 */

public class FeedbackSubAccountInfo implements Serializable {

    /**
     * 是否有分配反馈的权限
     */
    public boolean canAssignFeedback;

    public ArrayList<FeedbackSubAccount> subAccountList;
}
