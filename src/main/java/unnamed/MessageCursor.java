package unnamed;

/**
 * <strong>会话消息的简单抽象</strong>
 */
public abstract class MessageCursor {
    /**
     * 分页下次请求的唯一点
     */
    public abstract void setPageToken(String pageToken);

    /**
     * 分页下次请求的唯一点
     */
    public abstract String getPageToken();

    /**
     * 开始时间点
     */
    public abstract void setStartTime(long startTime);

    /**
     * 总记录数
     */
    public abstract long getTotalCount();
}
