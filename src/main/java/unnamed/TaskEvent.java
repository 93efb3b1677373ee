/*
 * Events that the scheduler passes to its Observers, each naming a DownloadTask. Equality and hash
 * depend only on that task, so events of different kinds for the same task compare equal.
 * TaskObserver carries progress and result callbacks; StopEvent and CancelEvent carry only the
 * task.
 */
package unnamed;

import com.pnf.dex2jar2;

public abstract class TaskEvent {

    public DownloadTask task;

    @Override
    public boolean equals(Object o) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (this == o) return true;
        if (!(o instanceof TaskEvent)) return false;

        TaskEvent that = (TaskEvent) o;

        // Null-aware comparison: two events whose tasks are both null are equal.
        return !(task != null ? !task.equals(that.task) : that.task != null);

    }

    @Override
    public int hashCode() {
        return task != null ? task.hashCode() : 0;
    }

    /**
     * 结果观察者
     */
    public static abstract class TaskObserver extends TaskEvent {
        public abstract void onProgress(long progress);
        public abstract void onResult(DownloadTask task);
    }

    /**
     * 停止事件
     */
    public static class StopEvent extends TaskEvent {
    }

    /**
     * 取消事件
     */
    public static class CancelEvent extends TaskEvent {
    }
}
