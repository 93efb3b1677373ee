/*
 * Turns observed task events into starting, pausing or cancelling a downloader. A start event
 * picks AltDownloader when the task config's downloaderType is 1 and HttpDownloader otherwise,
 * stores it in the downloaders map under that event, then runs the download through
 * DownloadUtils.runAsync. Pause and cancel look up the downloader stored under their own event,
 * signal it and drop the entry. TaskListener2 forwards progress and the final result to the start
 * event and removes the entry when the result arrives, so the map is the state shared by all three
 * paths.
 */
package unnamed;

import android.util.Log;

import com.pnf.dex2jar2;
import com.taobao.downloader.download.IDownloader;
import com.taobao.downloader.download.IListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 *
 * 下载管理类，负责分发和接受启动，暂停等事件，并根据任务类型启动不同的下载器
 */
public class DownloadManager implements Observer {

    private static final String TAG = "DownloadManager";

    /**
     * Keyed by the event object; an entry lives from startTask until a pause, cancel or result
     * removes it, and a pause or cancel whose lookup returns null does nothing beyond logging.
     */
    private Map<TaskEvent, IDownloader> downloaders = new HashMap<TaskEvent, IDownloader>();

    /**
     * 处理任务事件：
     *              任务开始
     *              任务暂停
     *              任务取消
     * @param o 被观察者
     * @param object 任务事件
     */
    @Override
    public void update(Observable o, Object object) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        Log.d(TAG, "on update " + object);
        // An object of any other type matches none of the three branches and is only logged.
        if (object instanceof TaskEvent.TaskObserver) { //task add event
            startTask((TaskEvent.TaskObserver) object);
        } else if (object instanceof TaskEvent.StopEvent) { //pause event
            pauseTask((TaskEvent.StopEvent) object);
        } else if (object instanceof TaskEvent.CancelEvent) {
            cancelTask((TaskEvent.CancelEvent) object);
        }
    }


    /**
     *  开启任务：
     *          根据类型生成对应的下载器，交给 DownloadUtils.runAsync 执行
     * @param task 任务
     */
    private void startTask(final TaskEvent.TaskObserver task) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        Log.d(TAG, "start downloading " + task.task.info.url);
        final IDownloader downloader;

        if (1 == task.task.config.downloaderType) {
            downloader = new AltDownloader();
        } else {
            downloader = new HttpDownloader();
        }
        // The downloader is stored before the async run is queued, so a pause or cancel that
        // arrives while the download is still waiting can find and signal it.
        downloaders.put(task, downloader);


        DownloadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                DownloadTask task2 = task.task;
                // A task left with success false by an earlier run is reset to success, code 0 and
                // no message, so that downloader.download starts from a neutral outcome and sets
                // its own.
                if (!task2.success) {
                    task2.success = true;
                    task2.code = 0;
                    task2.message = null;
                }

                // The save directory, with any missing parents, is created before the downloader
                // writes files into it.
                File f = new File(task2.saveDir);
                if (!f.exists()) {
                    f.mkdirs();
                }

                // The listener receives the same map so that it can remove this task's entry once
                // the result is delivered.
                downloader.download(task2, new TaskListener2(task, downloaders));
            }
        });
    }

    /**
     * 暂停任务
     * @param task 暂停事件
     */
    private void pauseTask(TaskEvent.StopEvent task) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        Log.d(TAG, "stop downloading " + task.task.info.url);
        IDownloader downloader = downloaders.get(task);
        if (downloader != null) {
            downloader.pause();
            downloaders.remove(task);
        }
    }

    /**
     * 取消任务
     * @param task 取消事件
     */
    private void cancelTask(TaskEvent.CancelEvent task) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        Log.d(TAG, "stop downloading " + task.task.info.url);
        IDownloader downloader = downloaders.get(task);
        if (downloader != null) {
            downloader.cancel();
            downloaders.remove(task);
        }
    }

    /**
     * 任务侦听器
     */
    static class TaskListener2 implements IListener {
        private TaskEvent.TaskObserver task;
        private Map<TaskEvent, IDownloader> downloaders;

        public TaskListener2(TaskEvent.TaskObserver task, Map<TaskEvent, IDownloader> downloaders) {
            this.task = task;
            this.downloaders = downloaders;
        }

        @Override
        public void onProgress(long progress) {
            this.task.onProgress(progress);
        }

        @Override
        public void onResult(DownloadTask result) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            Log.d(TAG, "on result " + result);
            this.task.onResult(result);
            // The entry is removed only after the result has been passed on, using the same start
            // event that startTask used as the key.
            downloaders.remove(this.task);
        }
    }
}
