package android.alibaba.openatm.callback;

/**
 * 连接状态监听
 */
public interface ImConnectionListener {
    /**
     * 断开连接，被挤等情况，需要重新登录
     * @param i
     * @param s
     */
    void onDisconnect(final int i, String s);

    /**
     * 正在重连
     */
    void onReConnecting();

    /**
     * 重连成功
     */
    void onReConnected();
}
