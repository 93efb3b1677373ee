package unnamed;

import com.alibaba.mobileim.conversation.IYWSecurityListener;

/**
 * <strong>消息加解密管理类</strong>
 */
public abstract class SecurityListenerManager extends MessageOperation {

    /**
     * 添加加解密回调
     */
    public abstract void addSecurityListener(IYWSecurityListener loginListener);

    /**
     * 移除加解密回调
     */
    public abstract void removeSecurityListener(IYWSecurityListener loginListener);
}
