package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * <strong>单个会话中消息处理方法</strong>
 */
public abstract class MessageOperation {
    /**
     * @param msg       {@link YWMessage}
     * @param startTime 时间
     * @param callback  回调
     */
    public abstract void applyMessageAt(YWMessage msg, long startTime, IWxCallback callback);
}
