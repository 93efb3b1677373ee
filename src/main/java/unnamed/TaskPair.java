/*
 * Pairs a task with one caller's request parameters so both move together through the scheduler's
 * lists.
 */
package unnamed;

public class TaskPair {
    public DownloadTask task;
    public TaskParams params;

    public TaskPair(DownloadTask task, TaskParams params) {
        this.task = task;
        this.params = params;
    }
}
