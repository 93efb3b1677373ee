/*
 * Boxed fields for a single-task change handed to TaskScheduler.updateTask. Any field may be null,
 * and the no-argument constructor leaves taskId null as well.
 */
package unnamed;

/**
 * 单个更新任务
 */
public class TaskUpdate {
    public Integer taskId;
    public Integer network;
    public Integer priority;
    public Boolean enabled;

    public TaskUpdate(Integer taskId) {
        this.taskId = taskId;
    }

    public TaskUpdate() {
    }
}
