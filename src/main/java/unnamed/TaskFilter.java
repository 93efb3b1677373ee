/*
 * Cuts the sorted runnable list down to at most DownloadConfig.maxTasks entries and keeps their
 * order. An urgent task found beyond the cap replaces the last kept entry and moves to the front.
 * Empty input is returned unchanged.
 */
package unnamed;

import com.pnf.dex2jar2;

import java.util.ArrayList;
import java.util.List;

/**
 * filter tasks and keep high priority tasks
 */
public class TaskFilter {

    public List<DownloadTask> filterTasks(List<DownloadTask> originTasks) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);

        if (originTasks.isEmpty())
            return originTasks;

        List<DownloadTask> filteredList = new ArrayList<DownloadTask>();
        boolean hasSilent = false;
        for (DownloadTask task : originTasks) {
            // After any urgent task is seen, the loop stops once the list is full. Without one, it
            // scans to the end so that a later urgent task can still get in. Example: with
            // maxTasks 2 and tasks A, B, C (urgent), the result is [C, A].
            if (task.urgent) {
                hasSilent = true;
            }
            if (filteredList.size() < DownloadConfig.maxTasks) {
                filteredList.add(task);
            } else if (task.urgent) {//if it's urgent task,replace last one
                filteredList.remove(filteredList.size() - 1);
                filteredList.add(0, task);
            }

            if (hasSilent && filteredList.size() == DownloadConfig.maxTasks) {
                break;
            }
        }

        return filteredList;
    }
}
