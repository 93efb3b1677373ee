/*
 * Decides which download tasks run, using each request's priority, network flags and status, and
 * announces starts, stops and cancellations to registered Observers as TaskEvents. Each update
 * method and each network change ends by calling reschedule, which queues one pass on
 * SerialRunner. A pass has two steps: sortTasks rebuilds the runnable, cancel and network-waiting
 * lists from the DataSource, then applySchedule starts the top tasks, reports cancellations, stops
 * tasks no longer chosen and records the new running set. Passes never overlap. Task results come
 * back through the TaskObserver callbacks, which update the data source and reschedule again.
 */
package unnamed;

import android.content.Context;

import com.pnf.dex2jar2;
import com.taobao.downloader.manager.NetworkManager;
import com.taobao.downloader.manager.task.DataSource;
import com.taobao.downloader.request.DownloadListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;

public class TaskScheduler extends Observable implements NetworkManager.NetworkChangeListener {

    /**
     * Network-allowed tasks in priority order; rebuilt at the start of each pass.
     */
    private List<DownloadTask> runnableTasks = new ArrayList<DownloadTask>();
    /**
     * Tasks started in earlier passes. Each pass compares this list with the new selection to find
     * what to start or stop, then replaces it.
     */
    private List<DownloadTask> runningTasks = new ArrayList<DownloadTask>();
    /**
     * Tasks whose request failed with callbackCondition 2. sortTasks skips them until onChange
     * clears this set.
     */
    private Set<DownloadTask> blockedTasks = new HashSet<DownloadTask>();
    private DataSource dataSource;
    private TaskSorter sorter;
    private SerialRunner runner;
    private TaskFilter filter;
    /**
     * Filled by sortTasks and consumed by applySchedule within the same pass.
     */
    private List<TaskPair> cancelRequests;
    private List<TaskPair> networkWaitingTasks;
    private NetworkManager networkManager;

    public TaskScheduler(Context ctx) {
        cancelRequests = new ArrayList<TaskPair>();
        networkWaitingTasks = new ArrayList<TaskPair>();
        dataSource = new DataSource();
        sorter = new TaskSorter();
        runner = new SerialRunner();
        filter = new TaskFilter();
        networkManager = new NetworkManager(ctx);
        // Registers this scheduler so that network changes arrive in onChange.
        networkManager.a(this);
    }

    public void submit(List<DownloadTask> tasks, TaskParams p) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Without caller-supplied fileIds, the ids follow the order of the tasks list and become
        // the sort tie-break. Example: for tasks [A, B] at equal priority, A has index 0 and runs
        // first.
        if (p.fileIds == null) {
            p.fileIds = new ArrayList<TaskId>();
            for (DownloadTask t : tasks) {
                p.fileIds.add(t.id);
            }
        }
        dataSource.a(tasks, p);
        reschedule();
    }

    /**
     * 更新单个任务
     */
    public void updateTask(int taskId, TaskUpdate updatedFields) {
        dataSource.a(taskId, updatedFields);
        reschedule();
    }

    public void updateTaskFlags(int taskId, int flags) {
        dataSource.a(taskId, flags);
        reschedule();
    }

    /**
     * A call made while a pass is running replaces any pass already waiting, so many calls during
     * one pass lead to only one more pass, which reads the latest data. The logged times are the
     * sort step and the whole pass, in milliseconds.
     */
    private void reschedule() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        runner.execute(new Runnable() {
            @Override
            public void run() {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                long time = System.currentTimeMillis();
                sortTasks();
                DownloadLogger.logDebug("tm", " perf time sort list {}", System.currentTimeMillis() - time);
                applySchedule();
                DownloadLogger.logDebug("tm", " perf time total {}", System.currentTimeMillis() - time);
            }
        });
    }

    /**
     * Visits every task in the data source. Among a task's requests that are neither cancelled nor
     * status 1, the highest priority wins. That winner's params become task.params, and its silent
     * flag is ORed into urgent, which this method never clears. Cancelled requests are collected
     * for cancelPending even when other requests of the same task go on.
     */
    private void sortTasks() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        runnableTasks.clear();
        cancelRequests.clear();
        networkWaitingTasks.clear();
        final List<SortKey> sortKeyList = new ArrayList<SortKey>();
        dataSource.a(new DataSource.TaskHandler() {
            @Override
            public void execute(DownloadTask task, TaskParams params) {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                //blocked task
                if (blockedTasks.contains(task))
                    return;

                List<TaskParams> taskParamsList = dataSource.a.get(task);
                if (taskParamsList == null) {
                    DownloadLogger.logWarn("tm", "task map value is null");
                    return;
                }

                SortKey sortKey = null;
                //among all params, find the highest priority
                for (TaskParams x : taskParamsList) {
                    if (isCancelled(x)) {
                        DownloadLogger.logDebug("tm", "remove task {}", x);
                        cancelRequests.add(new TaskPair(task, x));
                        continue;
                    }
                    if (1 == x.status)
                        continue;
                    if (null == sortKey) {
                        sortKey = new SortKey();
                        sortKey.task = task;
                    }
                    if (sortKey.priority < x.downloadParams.priority) {
                        sortKey.priority = x.downloadParams.priority;
                        sortKey.index = x.fileIds.indexOf(task.id);
                        sortKey.flags = x.downloadParams.networkFlags;
                        task.params = x.downloadParams;
                        task.urgent = task.urgent | x.downloadParams.silent;
                    }
                }

                // If the winning flags do not allow the current level, every request of the task
                // goes to networkWaitingTasks, including cancelled and status-1 ones.
                if (null != sortKey) {
                    if (isNetworkAllowed(sortKey)) {
                        sortKeyList.add(sortKey);
                    } else {
                        for (TaskParams x : taskParamsList) {
                            networkWaitingTasks.add(new TaskPair(task, x)); //task in waiting list should wait for network
                        }
                    }
                }
            }
        });

        sorter.sort(sortKeyList);

        for (SortKey key : sortKeyList) {
            runnableTasks.add(key.task);
        }
    }

    /**
     * Allowed only when the flags contain every bit of the current level. Example: at level 2,
     * flags 7 pass (7 & 2 = 2) and flags 1 fail (1 & 2 = 0). A level of 0 always passes.
     */
    private boolean isNetworkAllowed(SortKey sortKey) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        NetworkState state = networkManager.a();
        int levelFlag = state.level;
        return (sortKey.flags & levelFlag) == levelFlag;
    }

    private boolean isCancelled(TaskParams x) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return 2 == x.status;
    }

    /**
     * Starting runs first, while runningTasks still holds the previous set, so tasks already
     * running are not started again. cancelPending then removes cancelled tasks from runningTasks,
     * so stopUnscheduled sends them no StopEvent as well.
     */
    private void applySchedule() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        //开始任务
        List<DownloadTask> prepareRunningList = startDownloads();

        //取消任务
        cancelPending();

        //停止任务
        stopUnscheduled(prepareRunningList);

        runningTasks.clear();
        runningTasks.addAll(prepareRunningList);
    }

    /**
     * Only selected tasks missing from runningTasks get a new TaskObserver sent to observers.
     * Every selected task, new or already running, reports onDownloadStateChange(id, true) to the
     * listener of each of its requests.
     */
    private List<DownloadTask> startDownloads() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        //过滤掉低优先级的任务
        final List<DownloadTask> prepareRunningList = filter.filterTasks(runnableTasks);
        for (final DownloadTask task : prepareRunningList) {
            if (!runningTasks.contains(task)) {
                //分别根据下载序号取出listener分发事件
                TaskEvent.TaskObserver taskObserver = new TaskEvent.TaskObserver() {
                    @Override
                    public void onProgress(final long progress) {
                        // Progress goes to the listener of each request attached to this task.
                        DownloadLogger.logDebug("tm", " on dm progress {}  {}", task, progress);
                        dataSource.a(task, new DataSource.TaskHandler() {
                            @Override
                            public void execute(DownloadTask t, TaskParams params) {
                                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                                params.listener.onProgress(progress);
                            }
                        });
                    }
                    @Override
                    public void onResult(DownloadTask result) {
                        dex2jar2.b(dex2jar2.a() ? 1 : 0);
                        DownloadLogger.logDebug("tm", " on dm result {} ", result);
                        // A result with code -17 is ignored completely: no callbacks and no
                        // reschedule.
                        if (result.code == -17) {
                            return;
                        }
                        final List<TaskPair> retryList = new ArrayList<TaskPair>();
                        //success or error callback
                        dataSource.a(task, new DataSource.TaskHandler() {
                            @Override
                            public void execute(DownloadTask t, TaskParams p) {
                                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                                //下载成功，回调结果
                                if (t.success) {
                                    p.listener.onResult(t);
                                } else {
                                    if (p.downloadParams.callbackCondition == 0) {
                                        dataSource.a(p.taskId, 2);
                                    }
                                    else if (1 == p.downloadParams.callbackCondition) {
                                        retryList.add(new TaskPair(t, p));
                                    }
                                    //先不回调失败
                                    else if (2 == p.downloadParams.callbackCondition) {
                                        blockedTasks.add(t);
                                    }
                                }
                            }
                        });

                        // Requests with callbackCondition 1 are gathered during the walk and
                        // handled after it: each pair goes to dataSource.a, then its listener gets
                        // the failed task.
                        for (TaskPair pair : retryList) {
                            dataSource.a(pair.task, pair.params);
                            pair.params.listener.onResult(pair.task);
                        }

                        // Only a successful result is handed back to the data source before the
                        // next pass.
                        if (result.success) {//only when download success
                            dataSource.a(result);
                        }

                        reschedule();
                    }
                };
                // Events compare by task, so observers can match this observer to its task.
                taskObserver.task = task;

                setChanged();
                notifyObservers(taskObserver);//开始一轮新的下载
                DownloadLogger.logDebug("tm", " {} task is to start", task.id);
            } else {
                DownloadLogger.logDebug("tm", " {} task is already running, no need to start again", task.id);
            }
            dataSource.a(task, new DataSource.TaskHandler() {
                @Override
                public void execute(DownloadTask task, TaskParams params) {
                    dex2jar2.b(dex2jar2.a() ? 1 : 0);
                    params.listener.onDownloadStateChange(task.id.value, true);
                }
            });
        }

        return prepareRunningList;
    }

    /**
     * Every cancelled request gets a result with code -16 and success false, whether or not its
     * task was running. A CancelEvent goes out only when the task was running, and the task is
     * then dropped from runningTasks. Each pair is then passed to dataSource.a.
     */
    private void cancelPending() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        for (final TaskPair pair : cancelRequests) {
            if (runningTasks.contains(pair.task)) {
                runningTasks.remove(pair.task);
                TaskEvent.CancelEvent event = new TaskEvent.CancelEvent();
                event.task = pair.task;

                setChanged();
                notifyObservers(event);
                DownloadLogger.logDebug("tm", " {} task is already running, need to cancel it", pair.task.id);
            } else {
                DownloadLogger.logDebug("tm", " {} task is not running, need to callback it", pair.task.id);
            }

            DownloadTask taskResult = new DownloadTask();
            taskResult.code = -16;
            taskResult.success = false;
            taskResult.id = pair.task.id;
            pair.params.listener.onResult(taskResult);
            dataSource.a(pair.task, pair.params);
        }
        cancelRequests.clear();
    }

    /**
     * 停止下载
     */
    private void stopUnscheduled(final List<DownloadTask> prepareRunning) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        Set<TaskParams> wifiWaitingTasks = new HashSet<TaskParams>();
        Set<DownloadTask> stoppedTasks = new HashSet<DownloadTask>();
        for (TaskPair pair : networkWaitingTasks) {
            if (runningTasks.contains(pair.task)) {//running task now waits for network
                if (stoppedTasks.add(pair.task)) {
                    TaskEvent.StopEvent event = new TaskEvent.StopEvent();
                    event.task = pair.task;

                    setChanged();
                    notifyObservers(event);
                }
                pair.params.listener.onDownloadStateChange(pair.task.id.value, false);
            } else {
                if (pair.params.downloadParams.waitForNetwork) {//need to wait for network
                    wifiWaitingTasks.add(pair.params);
                }
            }
            DownloadLogger.logDebug("tm", " {} task is not allow running ...", pair.task.id);
        }

        // Tasks still running but no longer selected, for example those displaced by TaskFilter,
        // are stopped here unless already stopped above.
        for (DownloadTask runningTask : runningTasks) {
            if (!prepareRunning.contains(runningTask) && !stoppedTasks.contains(runningTask)) {
                TaskEvent.StopEvent event = new TaskEvent.StopEvent();
                event.task = runningTask;

                setChanged();
                notifyObservers(event);
                DownloadLogger.logDebug("tm", " {} task is to stop...", runningTask.id);
            }
        }

        //ask if can change to network level automatically
        for (TaskParams p : wifiWaitingTasks) {
            DownloadLogger.logDebug("tm", " to ask if can change network {}", p);
            p.listener.onNetworkLimit(networkManager.a().level,
                    p.downloadParams,
                    new DownloadListener.NetworkLimitCallback() {
                        @Override
                        public void hasChangeParams(boolean value) {
                            dex2jar2.b(dex2jar2.a() ? 1 : 0);
                            if (value) {
                                DownloadLogger.logDebug("tm", " ask result is {}", value);
                                reschedule();
                            }
                        }
                    });
        }
    }

    @Override
    public void onChange(NetworkState state) {
        // Any network change lets tasks blocked by callbackCondition 2 be considered again.
        blockedTasks.clear();
        reschedule();
    }

    /**
     * Runs submitted Runnables one at a time on a single background job and keeps only the latest
     * one waiting. Example: while A runs, B and then C are submitted; B is dropped, C runs after
     * A, and the job ends.
     */
    public static class SerialRunner {

        private Runnable pendingTask;
        private boolean running = false;

        public synchronized void execute(final Runnable task) {
            if (running) {
                pendingTask = task;
            } else {
                running = true;
                DownloadUtils.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        dex2jar2.b(dex2jar2.a() ? 1 : 0);
                        Runnable run = task;
                        try {
                            while (null != run) {
                                run.run();
                                // takeNext works under the lock and clears running when nothing is
                                // pending, so a later execute starts a new background job.
                                run = takeNext();
                            }
                        } finally {
                            // run is non-null here only when a Runnable threw. Clearing running in
                            // that case lets later execute calls start a new job instead of only
                            // storing a pending task.
                            if (null != run) {
                                synchronized (SerialRunner.this) {
                                    running = false;
                                }
                            }
                        }
                    }
                });
            }
        }

        private synchronized Runnable takeNext() {
            Runnable next = pendingTask;
            pendingTask = null;
            if (null == next) {
                running = false;
            }
            return next;
        }
    }
}
