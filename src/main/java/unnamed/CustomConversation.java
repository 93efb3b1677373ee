/*
 * Conversation of the Custom type whose identity is read straight from its ConversationModel: id,
 * title, subtype and two extra data strings. Input status is not sent for it, and notifySelfAdded
 * reports whether the model's type is Custom.
 */
package unnamed;

import android.content.Context;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.lib.presenter.conversation.IConversation;
import com.alibaba.mobileim.lib.presenter.conversation.ICustomConversation;
import com.pnf.dex2jar3;

public class CustomConversation extends ConversationImpl implements ICustomConversation {
    private static final String TAG = "CustomConversation";
    protected String targetId;

    public CustomConversation(ImAccount account, IConversation.IConversationListListener listeners, ConversationModel conversationModel,
                              Context context) {
        super(account, listeners, conversationModel, context);

        // targetId copies the model's conversation id at construction and is not read again in
        // this class.
        targetId = conversationModel.getConversationId();
    }

    public boolean notifySelfAdded(){
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        return conversationModel.getConversationType() == YWConversationType.Custom;
    }

    @Override
    public String getConversationId() {
        return conversationModel.getConversationId();
    }

    @Override
    public BaseConversation getConversationInfo() {
        // Returns a new BaseIdentity on each call. Its getters read conversationModel at call
        // time, so they follow later model changes.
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
                // The id is the conversation id with every occurrence of "custom" removed, so
                // "custom123" gives "123". A null conversation id throws here.
                String id = conversationId.replace("custom", "");
                WxLog.d(TAG, "getIdentity: ConversationId = " + conversationId);
                return id;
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
