/*
 * Describes a conversation model: its top flag, unread count, latest message, peer user and type.
 * The nested enum maps between types and int codes. The nested factory wraps SDK Conversation
 * objects either one at a time or as a list.
 */
package android.alibaba.openatm.model;

import com.alibaba.mobileim.channel.IMChannel;

import java.util.ArrayList;
import java.util.List;

import unnamed.Conversation;

/**
 * 会话类
 */
public interface ImConversation extends ImBaseModel {
    /**
     * 判断会话是否置顶
     *
     * @return
     */
    boolean isTop();

    /**
     * 获取未读消息数
     *
     * @return
     */
    int getUnreadNum();

    /**
     * 获取当前会话最新的消息
     *
     * @return
     */
    ImMessage getLatestMessage();

    /**
     * 获取会话用户
     *
     * @return
     */
    ImUser getUser();

    /**
     * 获取会话类型
     *
     * @return
     */
    ImConversationType getConversationType();

    /**
     * 会话类型
     */
    enum ImConversationType {
        /**
         * unknow is the fallback for codes that valueOf does not recognise; its own code, -1, is
         * not matched by valueOf.
         */
        unknow(-1),
        P2P(1), //点对点的会话
        Tribe(3), //群组
        Custom(7), //自定义的Conversation
        SHOP(16),
        HJTribe(15),
        CustomViewConversation(17);//自定义View的Conversation类型

        private final int value;

        ImConversationType(int value) {
            this.value = value;
        }

        /**
         * Overloads the built-in valueOf(String) by int code. For example, 15 gives HJTribe, while
         * 2 or -1 reach the default branch.
         */
        public static ImConversationType valueOf(int value) {
            ImConversationType type;
            switch (value) {
                case 1:
                    type = P2P;
                    break;
                case 3:
                    type = Tribe;
                    break;
                case 7:
                    type = Custom;
                    break;
                case 16:
                    type = SHOP;
                    break;
                case 15:
                    type = HJTribe;
                    break;
                case 17:
                    type = CustomViewConversation;
                    break;
                default:
                    // With IMChannel.DEBUG set, an unmapped code throws a RuntimeException;
                    // otherwise it becomes unknow. A new constant therefore needs its own case
                    // here.
                    if (IMChannel.DEBUG) {
                        throw new RuntimeException("请实现会话类型的int值转枚举值");
                    } else {
                        type = unknow;
                    }
                    break;
            }
            return type;
        }

        public int getValue() {
            return value;
        }
    }

    interface ImConversationFactory {
        ImConversation createImConversation(Conversation conversation);
        ArrayList<ImConversation> createImConversation(List<Conversation> conversations);
    }
}
