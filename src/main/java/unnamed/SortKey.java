/*
 * A sort entry that pairs a task with the priority, fileIds index and network flags of its
 * highest-priority request.
 */
package unnamed;

/**
 * 可排序的数据结构
 */
public class SortKey {
    public DownloadTask task;
    public int priority = -99;//优先级
    public int index;
    public int flags;   //网络状态
}
