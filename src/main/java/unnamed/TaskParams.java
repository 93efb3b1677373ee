/*
 * One caller's request: its download settings, listener, id, status and the ordered task ids it
 * covers. The scheduler skips status 1, treats status 2 as cancelled, and uses a task's position
 * in fileIds as the tie-break when sorting.
 */
package unnamed;

import com.pnf.dex2jar2;
import com.taobao.downloader.manager.task.TaskListener;

import java.util.List;

/**
 * 用户传参
 */
public class TaskParams {
    public DownloadParams downloadParams;
    public TaskListener listener;
    public int taskId;
    public int status;
    /**
     * Filled by TaskScheduler.submit in the order of the submitted list when the caller leaves it
     * null.
     */
    public List<TaskId> fileIds;

    @Override
    public String toString() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return "TaskParams{" +
                "downloadParams=" + downloadParams +
                ", taskId=" + taskId +
                ", status=" + status +
                '}';
    }
}
