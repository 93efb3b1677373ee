/*
 * Serializable target for a customer-service conversation, keyed by a reception-group user id,
 * with an optional group id and app key. Per the Javadoc above, instances are passed to
 * getConversation and forwardMsgToEService. toString writes every field on one line.
 */
package com.alibaba.mobileim.conversation;

import com.pnf.dex2jar3;

import java.io.Serializable;

/**
 * @see YWConversationManager#getConversation(EServiceContact)
 * @see IYWConversationService#forwardMsgToEService(EServiceContact, YWMessage, IWxCallback)
 */
public class EServiceContact implements Serializable {

    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 接待分流ID，为接待组ID
     */
    public String userId;
    /**
     * 分组id
     */
    public int groupId;
    /** 控制是否不经过接待分流 */
    private boolean needByPass = true;
    /** 控制是否转换到主账号， true 表示要变成主账号 */
    public boolean changeToMainAccount = true;
    /**
     * 应用ID
     */
    private String appkey;

    /**
     * groupId stays 0 and appkey stays null. needByPass and changeToMainAccount keep their true
     * defaults.
     */
    public EServiceContact(String userId) {
        this.userId = userId;
    }

    public EServiceContact(String userId, int groupId) {
        this.userId = userId;
        this.groupId = groupId;
    }

    /**
     * groupId stays 0 here. There is no app key setter, so a contact with both values must be
     * built this way and then given setGroupId.
     */
    public EServiceContact(String userId, String appkey) {
        this.userId = userId;
        this.appkey = appkey;
    }

    public boolean isNeedByPass() {
        return needByPass;
    }

    public void setNeedByPass(boolean needByPass) {
        this.needByPass = needByPass;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getAppkey() {
        return appkey;
    }

    @Override
    public String toString() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        StringBuilder stringBuilder = new StringBuilder();
        // For new EServiceContact("g1") this produces "userid:g1 appkey:null groupId:0
        // needByPass:true changeToMainAccount:true". Null fields print as null.
        stringBuilder.append("userid:").append(userId)
                .append(" appkey:").append(appkey)
                .append(" groupId:").append(groupId)
                .append(" needByPass:").append(needByPass)
                .append(" changeToMainAccount:").append(changeToMainAccount);
        return stringBuilder.toString();
    }

}
