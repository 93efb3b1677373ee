/*
 * Handles a flow status push message. It opens the flow status page for the message's tid with the
 * business type forex, then marks the message as read. The tid, message id and message type come
 * from actionParam or exts, whichever is present.
 */
package android.alibaba.onetouch.biz.flow.config.push;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.onetouch.biz.flow.AliOneTouchFlowRouteImpl;
import android.alibaba.support.push.MessageHandler;
import android.alibaba.support.push.pojo.PushObject;
import android.content.Context;
import android.text.TextUtils;

public class OneTouchFlowStatusMessageHandler implements MessageHandler {
    public OneTouchFlowStatusMessageHandler() {
    }

    @Override
    public boolean handleMessage(Context context, PushObject pushObject) {
        boolean result = false;
        if (pushObject != null) {
            if(pushObject.actionParam != null || pushObject.exts != null) {

                String tid;
                // actionParam takes priority; exts is read only when actionParam is null.
                if(pushObject.actionParam == null) {
                    tid = pushObject.exts.tid;
                } else {
                    tid = pushObject.actionParam.tid;
                }


                if(!TextUtils.isEmpty(tid)) {
                    AliOneTouchFlowRouteImpl.getInstance().jumpToFlowStatusPage(context, tid, "forex");
                    // The id and type for the read report come from exts when it exists, and
                    // otherwise from the push object's own fields.
                    String messageId = pushObject.exts == null?pushObject.messageId:String.valueOf(pushObject.exts.id);
                    String messageType = pushObject.exts == null?pushObject.agooMessageType:pushObject.exts.MT;
                    // Reported as read when exts exists or when the message is not yet marked
                    // read.
                    if(pushObject.exts != null || !pushObject.readStatus) {
                        MemberInterface.getInstance().readOneTouchMessage(messageId, messageType, "");
                    }
                }

                // true is returned whenever actionParam or exts exists, even if tid was empty and
                // no page was opened.
                result = true;
            }
        }

        return result;
    }
}
