package unnamed;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.push.MessageHandler;
import android.alibaba.support.push.pojo.PushObject;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.bus.route.RouteBus;
import android.text.TextUtils;

/**
 * Opens the goods inspection task a goods task push names, and marks the push read.
 */
public class GoodsTaskMessageHandler implements MessageHandler {

    /**
     * Returns true whenever actionParam or exts is present, even if no task id is found; false
     * only for a null push or one carrying neither. actionParam wins over exts as the source of
     * the task id.
     */
    @Override
    public boolean handleMessage(Context context, PushObject pushObject) {
        if (pushObject == null || (pushObject.actionParam == null && pushObject.exts == null)) {
            return false;
        }
        String tid = pushObject.actionParam == null ? pushObject.exts.tid : pushObject.actionParam.tid;
        if (!TextUtils.isEmpty(tid)) {
            Intent intent = new Intent();
            intent.putExtra("task_id", tid);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            RouteBus.getInstance().jumpToPageByAnnotationSchemeHost(context, "oneTouch://task_goods_detail", intent);
            String msgId = pushObject.exts == null ? pushObject.messageId : String.valueOf(pushObject.exts.id);
            String msgType = pushObject.exts == null ? pushObject.agooMessageType : pushObject.exts.MT;
            if (pushObject.exts != null || !pushObject.readStatus) {
                MemberInterface.getInstance().readOneTouchMessage(msgId, msgType, "");
            }
        }
        return true;
    }
}
