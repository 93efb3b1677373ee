/*
 * Conversation of the CustomViewConversation type, built on ConversationImpl, that exposes title,
 * subtype and extra data from its model through a BaseIdentity. Its identity id collapses to a
 * fixed marker string, and input status is not sent.
 */
package unnamed;

import android.content.Context;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.lib.presenter.conversation.IConversation;
import com.alibaba.mobileim.lib.presenter.conversation.ICustomConversation;
import com.pnf.dex2jar3;

public class CustomViewConversation extends ConversationImpl implements ICustomConversation {
    protected String targetId;

    public CustomViewConversation(ImAccount account, IConversation.IConversationListListener listeners, ConversationModel conversationModel,
                                  Context context) {
        super(account, listeners, conversationModel, context);

        // targetId copies the model's conversation id at construction and is not read again in
        // this class.
        targetId = conversationModel.getConversationId();
    }

    public boolean notifySelfAdded(){
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // True only when the model's type is CustomViewConversation.
        return conversationModel.getConversationType() == YWConversationType.CustomViewConversation;
    }

    @Override
    public String getConversationId() {
        return conversationModel.getConversationId();
    }

    @Override
    public BaseConversation getConversationInfo() {
        return new BaseIdentity() {

            @Override
            public String getTitle() {
                return conversationModel.getTitle();
            }

            @Override
            public int getSubType() {
                return conversationModel.getConversationSubType();
            }

            @Override
            public String getId() {
                dex2jar3.b(dex2jar3.a() ? 1 : 0);
                String conversationId = conversationModel.getConversationId();
                // Any id beginning with "custom_view_conversation", such as
                // "custom_view_conversation_7", maps to that prefix alone, and every other id maps
                // to the empty string. A null id throws.
                if (conversationId.startsWith("custom_view_conversation")){
                    return "custom_view_conversation";
                }else{
                    return "";
                }
            }

            @Override
            public String getExtraData1() {
                return conversationModel.getExtraData1();
            }

            @Override
            public String getExtraData2() {
                return conversationModel.getExtraData2();
            }

        };
    }

    @Override
    public void sendInputStatus(WXType.WXInpuState state) {
    }


}
