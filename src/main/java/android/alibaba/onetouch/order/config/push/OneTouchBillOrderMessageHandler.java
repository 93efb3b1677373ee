/*
 * Handles a one-touch bill push. It takes the bill id from the push's action parameters, or from
 * its extras when those are absent. It opens the order status page for that id and then reports
 * the message as read to the member module.
 */
package android.alibaba.onetouch.order.config.push;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.onetouch.order.AliOneTouchOrderRouteImpl;
import android.alibaba.support.push.MessageHandler;
import android.alibaba.support.push.pojo.PushObject;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

public class OneTouchBillOrderMessageHandler implements MessageHandler {

    @Override
    public boolean handleMessage(Context context, PushObject pushObject) {
        boolean isHandled = false;
        // Returns false only when there is no push or neither id source is present. An empty id
        // still counts as handled, but it opens nothing and reports nothing.
        if (pushObject != null && (pushObject.actionParam != null || pushObject.exts != null)) {
            String tid;
            if (pushObject.actionParam == null) {
                tid = pushObject.exts.tid;
            } else {
                tid = pushObject.actionParam.tid;
            }
            if (!TextUtils.isEmpty(tid)) {
                // A context that is not an Activity, such as a service, needs the new-task
                // variant.
                if (context instanceof Activity) {
                    AliOneTouchOrderRouteImpl.getInstance().jumpToOrderStatusPage(context, tid);
                } else {
                    AliOneTouchOrderRouteImpl.getInstance().jumpToOrderStatusPageWithNewTask(context, tid);
                }
                String msgId = pushObject.exts == null ? pushObject.messageId : String.valueOf(pushObject.exts.id);
                String MT = pushObject.exts == null ? pushObject.agooMessageType : pushObject.exts.MT;
                // With no extras, the read report is sent only when the push is not already marked
                // read. With extras, it is always sent.
                if (pushObject.exts != null || !pushObject.readStatus) {
                    MemberInterface.getInstance().readOneTouchMessage(msgId,MT,"");
                }
            }
            isHandled = true;
        }
        return isHandled;
    }

}
