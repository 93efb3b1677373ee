package unnamed;

import com.alibaba.mobileim.contact.IYWContact;

/**
 * <strong>IMCORE联系人会话对象</strong>
 * <br>
 * 表示与联系人的单聊会话。
 * <br>
 */
public abstract class ContactConversation extends BaseConversation {

    /**
     * 获取单聊的联系人对象
     *
     * @return 单聊联系人对象
     */
    public abstract IYWContact getContact();
}
