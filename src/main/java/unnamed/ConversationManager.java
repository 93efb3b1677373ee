package unnamed;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWConversationType;

/**
 * <strong>IMCORE会话对象管理类</strong>
 * <br>
 * 获取会话的操作，通过{@link ConversationManager#getConversation(String, YWConversationType)}，
 * {@link ConversationManager#getConversationByUserId(String)}，{@link ConversationManager#getServiceConversation(EServiceContact)}
 * 等方法，可以获取到对应的{@link Conversation}对象。
 */
public abstract class ConversationManager {

    /**
     * 获取符合目标的会话。
     *
     * @param conversationId   会话id
     * @param conversationType 会话类型
     * @return 对应的{@link Conversation}对象。
     */
    public abstract Conversation getConversation(String conversationId, YWConversationType conversationType);


    /**
     * 根据联系人获取对应的会话对象。
     *
     * @param contact 联系人对象
     * @see IYWContact
     */
    public abstract Conversation getConversationByContact(IYWContact contact);

    /**
     * 根据用户Id获取对应的会话对象
     *
     * @param userId 联系人对应的id
     */
    public abstract Conversation getConversationByUserId(String userId);

    /**
     * 根据Id获取对应的会话对象
     *
     * @param id id
     */
    public abstract Conversation getConversationById(long id);

    /**
     * 获取服务类型的会话
     */
    @Deprecated
    public abstract Conversation getServiceConversation(
            EServiceContact serviceContact);

    /**
     * 获取服务类型的会话
     *
     * @param serviceContact 服务联系人对象
     * @return 服务对应的会话
     */
    public abstract Conversation getEServiceConversation(
            EServiceContact serviceContact);
}
