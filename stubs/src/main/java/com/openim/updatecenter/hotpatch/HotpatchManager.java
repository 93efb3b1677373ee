// Stand-in for the OpenIM update center's hot-patch manager, com.openim.updatecenter.hotpatch.HotpatchManager.
// It asks the patch server through the app's DataFetcher when an update task is due and logs the answer;
// patches are native-SDK work this build can't do, so none is applied.
package com.openim.updatecenter.hotpatch;

import android.content.Context;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.HotpatchUpdateTask;

public class HotpatchManager {

    private static final String TAG = "HotpatchManager";
    private static final HotpatchManager INSTANCE = new HotpatchManager();

    private volatile DataFetcher dataFetcher;
    private final List<HotpatchUpdateTask> updateTasks = new ArrayList<HotpatchUpdateTask>();

    public static HotpatchManager getInstance() {
        return INSTANCE;
    }

    public void setDataFetcher(DataFetcher fetcher) {
        dataFetcher = fetcher;
    }

    public synchronized void addUpdateTask(HotpatchUpdateTask task) {
        if (task != null && !updateTasks.contains(task)) {
            updateTasks.add(task);
        }
    }

    /**
     * Requests the patch list at url on a worker thread when one of the update tasks is due (or none was added),
     * then marks the tasks updated.
     */
    public void startUpdate(Context context, final String url, final Map<String, String> params, final String version) {
        final DataFetcher fetcher = dataFetcher;
        if (fetcher == null || url == null) {
            Log.w(TAG, "no data fetcher or url, update skipped");
            return;
        }
        final List<HotpatchUpdateTask> tasks;
        synchronized (this) {
            tasks = new ArrayList<HotpatchUpdateTask>(updateTasks);
        }
        boolean due = tasks.isEmpty();
        for (HotpatchUpdateTask task : tasks) {
            due |= task.isDue();
        }
        if (!due) {
            return;
        }
        new Thread("hotpatch-update") {
            @Override
            public void run() {
                byte[] data = null;
                try {
                    data = fetcher.fetchData(url, params);
                } catch (Exception e) {
                    Log.w(TAG, "patch request failed", e);
                }
                if (data == null) {
                    return;
                }
                for (HotpatchUpdateTask task : tasks) {
                    task.onUpdated();
                }
                Log.i(TAG, "patch list for " + version + ": " + new String(data, Charset.forName("UTF-8")));
            }
        }.start();
    }
}
